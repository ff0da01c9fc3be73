package com.cylalia.lib_core.bean.ext;

public class QRCodeSetting {

}
