package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in for a Google Fit data set (the Fit library is not served): points of one source. */
public final class DataSet {

    private final DataSource dataSource;
    private final List<DataPoint> points = new ArrayList<>();

    private DataSet(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public static DataSet create(DataSource dataSource) {
        return new DataSet(dataSource);
    }

    public DataPoint createDataPoint() {
        return DataPoint.create(dataSource);
    }

    public void add(DataPoint point) {
        // This is a reference check because DataSource defines no equals here, unlike Google
        // Fit's, so an equal but separately built source is refused.
        if (point.getDataSource() != dataSource) {
            throw new IllegalArgumentException("the point belongs to another data source");
        }
        points.add(point);
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public List<DataPoint> getDataPoints() {
        return Collections.unmodifiableList(points);
    }
}
