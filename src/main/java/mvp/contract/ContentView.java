package mvp.contract;

public interface ContentView {

    void onContentFailed();

    void onContentLoaded(String arg0);
}
