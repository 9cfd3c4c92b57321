/*
 * Reports a permission request's result. hasPermission gets the granted permissions and the all
 * flag; noPermission gets the denied ones and the never flag.
 */
package com.zensatra.sdk.open;

import java.util.List;

public interface IPermissionListener {
    void hasPermission(List<String> granted, boolean all);

    void noPermission(List<String> denied, boolean never);
}
