// Stand-in for the ipaynow pay plugin, which no registry serves: the result of one pay.
package com.ipaynow.plugin.manager.route.dto;

public class ResponseParams {
    // "00" paid, "01" failed, "02" not paid by the user, "03" unknown
    public String respCode;
    public String errorCode;
    public String respMsg;
}
