package mvp.contract;

public interface CourseApi {
}
