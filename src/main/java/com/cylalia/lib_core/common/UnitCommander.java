package com.cylalia.lib_core.common;

import java.nio.charset.StandardCharsets;

/**
 * The unit choice for MediaTek watches (type 2): "distance,temperature", 0 for metric or Celsius
 * and 1 for imperial or Fahrenheit, sent as a text command of the user command type that
 * ExcdController carries.
 */
public class UnitCommander {
    private static final UnitCommander INSTANCE = new UnitCommander();

    public static UnitCommander getInstance() {
        return INSTANCE;
    }

    public void sendUnitCommand(String units) {
        ExcdController.getInstance().send("EXCDController", ("unit " + units).getBytes(StandardCharsets.UTF_8), false, false, 0);
    }
}
