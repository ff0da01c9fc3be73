package contract;

public interface SleepMusicPlayView {
}
