package contract;

public interface SleepMusicPlayPresenter {
}
