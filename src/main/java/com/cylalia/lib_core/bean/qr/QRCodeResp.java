package com.cylalia.lib_core.bean.qr;

public class QRCodeResp {

}
