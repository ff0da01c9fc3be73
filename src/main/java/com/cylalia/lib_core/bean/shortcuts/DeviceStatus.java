/*
 * Describes one toggle entry: an id, two int ids for an image and a name, and whether it is open.
 * The class resolves none of the ids, and open starts false.
 */
package com.cylalia.lib_core.bean.shortcuts;

public class DeviceStatus {

    private int id;
    private int imgId;
    private int nameId;
    private boolean open;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public int getNameId() {
        return nameId;
    }

    public void setNameId(int nameId) {
        this.nameId = nameId;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
