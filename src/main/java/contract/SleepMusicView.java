package contract;

public interface SleepMusicView {
}
