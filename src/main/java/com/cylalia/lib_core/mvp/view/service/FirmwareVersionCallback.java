/*
 * Receives the watch SDK's new-firmware callback and turns it into a FirmwareUpdateBean. The
 * reported version fills both version and name, the English change notes become the description,
 * and devicePlan and number get fixed values. The bean is saved as Gson JSON through SPUtils with
 * the service's context. The same object, not the JSON, is then posted on the default EventBus
 * under the receive_firmware_update_info_success tag. onLatestVersion does nothing.
 */
package com.cylalia.lib_core.mvp.view.service;

import com.crrepa.ble.conn.bean.CRPFirmwareVersionInfo;
import com.crrepa.ble.conn.callback.CRPDeviceNewFirmwareVersionCallback;
import com.google.gson.Gson;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.http.bean.FirmwareUpdateBean;
import com.cylalia.lib_core.tool.SPUtils;

import org.greenrobot.eventbus.EventBus;

class FirmwareVersionCallback implements CRPDeviceNewFirmwareVersionCallback {

    final DataService dataService;

    FirmwareVersionCallback(DataService dataService) {
        this.dataService = dataService;
    }

    @Override
    public void onNewFirmwareVersion(CRPFirmwareVersionInfo firmwareVersionInfo) {
        FirmwareUpdateBean firmwareUpdateBean = new FirmwareUpdateBean();
        String version = firmwareVersionInfo.getVersion();
        firmwareUpdateBean.setVersion(version);
        firmwareUpdateBean.setName(version);
        firmwareUpdateBean.setDescription(firmwareVersionInfo.getChangeNotesEn());
        firmwareUpdateBean.setDevicePlan(8);
        firmwareUpdateBean.setNumber(100);

        SPUtils.put(DataService.getServiceContext(dataService), "FIRMWARE_INFO", "FIRMWARE_INFO_SERVICE", new Gson().toJson(firmwareUpdateBean));
        EventBus.getDefault().post(new EventMessage("receive_firmware_update_info_success", firmwareUpdateBean));
    }

    @Override
    public void onLatestVersion() {

    }
}
