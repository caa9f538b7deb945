/* Stand-in for the Baidu navigation SDK's observed subject (no members are called). */
package com.baidu.navisdk.comapi.base;

public class BNSubject {
}
