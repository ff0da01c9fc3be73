package bluetooth;

/**
 * One entry of BleSendThread's queue: the frame bytes, how often it has been sent without an ack,
 * and its queue sequence number.
 */
public class BleSendItem {
    public byte[] data;
    public int retryCount;
    public int sequenceId;
}
