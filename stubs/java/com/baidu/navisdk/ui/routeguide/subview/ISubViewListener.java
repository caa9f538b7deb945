/* Stand-in for the Baidu navigation SDK's route-guide sub-view listener (no members are called). */
package com.baidu.navisdk.ui.routeguide.subview;

public interface ISubViewListener {
}
