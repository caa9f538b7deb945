/* Stand-in for the Baidu navigation SDK's MapStatus: the map's view state (centre in Mercator metres, level, rotation). */
package com.baidu.nplatform.comapi.basestruct;

public class MapStatus {
    public int _Rotation;
    public int _Overlooking;
    public int _Xoffset;
    public int _Yoffset;
    public int _CenterPtX;
    public int _CenterPtY;
    public float _Level;
}
