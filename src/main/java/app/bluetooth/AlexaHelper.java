package app.bluetooth;

/**
 * Holder of the Alexa link of types 9 and 10; the Alexa packets themselves go through
 * WatchBleManager.sendAlexaCommand and its AtkAckQueue.
 */
public class AlexaHelper {
}
