/* Stand-in for the Baidu navigation SDK's route plan node: where the point came from. */
package com.baidu.navisdk.model.datastruct;

public class RoutePlanNode {
    public int mFrom;

    public void setFrom(int from) {
        mFrom = from;
    }
}
