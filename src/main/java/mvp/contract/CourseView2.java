package mvp.contract;

public interface CourseView2 {
}
