/*
 * Room entity for the "qr_code" table: a QR code image's checksum, width, height, type, remark and
 * data string, plus category, index, text and mid columns. Room builds rows with the no-argument
 * constructor. The constructor that takes a MyQRCodeResp is @Ignore and copies six fields from it.
 * That leaves id null and category, index, mid and qrCodeText at their defaults, so a caller sets
 * them before insert if they matter. The compareTo method orders codes by index alone.
 */
package com.cylalia.lib_core.bean.dao;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;
import com.cylalia.lib_core.http.bean.MyQRCodeResp;

@Entity(tableName = "qr_code")
public class QRCodeData implements Comparable<QRCodeData> {

    /**
     * Null on a new object, so autoGenerate lets the database assign the key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private Long id;
    private int category;
    private String checksum;
    private String data;
    private int height;
    /**
     * "index" is an SQL keyword, so the column is named qr_index; hand-written queries must use
     * qr_index, not the field name.
     */
    @ColumnInfo(name = "qr_index")
    private int index;
    private int mid;
    private String qrCodeText;
    private String remark;
    private int type;
    private int width;

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public String getQrCodeText() {
        return qrCodeText;
    }

    public void setQrCodeText(String qrCodeText) {
        this.qrCodeText = qrCodeText;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public QRCodeData() {
    }

    @Ignore
    /**
     * Takes the image the server made of a QR code: checksum, size, type, remark and its bytes.
     */
    public QRCodeData(MyQRCodeResp resp) {
        this.checksum = resp.getCheckSum();
        this.width = resp.getWidth();
        this.height = resp.getHeight();
        this.type = resp.getType();
        this.remark = resp.getRemark();
        this.data = resp.getBuffer();
    }

    /**
     * The QR code list is shown in the order of each code's index in the user's settings.
     */
    @Override
    public int compareTo(QRCodeData other) {
        // Integer.compare gives a negative result for index 2 against 5, so the code with index 2
        // comes first. Two codes with the same index compare as 0, whatever their other fields
        // hold.
        return Integer.compare(index, other.index);
    }
}
