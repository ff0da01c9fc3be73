package mvp.contract;

public interface ThemeView {
}
