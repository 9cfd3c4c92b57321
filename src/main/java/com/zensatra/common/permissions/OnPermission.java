package com.zensatra.common.permissions;

import java.util.List;

public interface OnPermission {

    /**
     * @param isAll true when every requested permission is granted
     */
    void hasPermission(List<String> granted, boolean isAll);

    /**
     * @param quick true when the user asked not to be asked again
     */
    void noPermission(List<String> denied, boolean quick);
}
