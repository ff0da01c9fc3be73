/*
 * One presenter action that takes the scanned text of a QR code.
 */
package contract;

public interface QRCodeContract {

    void parseQrCode(String qrContent);
}
