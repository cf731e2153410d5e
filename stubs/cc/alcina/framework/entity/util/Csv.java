/*
 * Stand-in for the alcina framework's Csv: rows of named columns written as a CSV file with a
 * header line.
 */
package cc.alcina.framework.entity.util;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class Csv {

    private final String[] columns;

    private final List<Row> rows = new ArrayList<>();

    public Csv(String header) {
        this.columns = header.split(",");
    }

    public Row addRow() {
        Row row = new Row();
        rows.add(row);
        return row;
    }

    public void write(String path) {
        StringBuilder out = new StringBuilder(String.join(",", columns)).append('\n');
        for (Row row : rows) {
            List<String> cells = new ArrayList<>();
            for (String column : columns) {
                cells.add(row.values.getOrDefault(column, ""));
            }
            out.append(cells.stream().map(Csv::escape).collect(Collectors.joining(","))).append('\n');
        }
        try {
            Files.writeString(Paths.get(path), out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String escape(String cell) {
        if (cell.contains(",") || cell.contains("\"") || cell.contains("\n")) {
            return "\"" + cell.replace("\"", "\"\"") + "\"";
        }
        return cell;
    }

    public class Row {

        private final Map<String, String> values = new HashMap<>();

        public void set(String column, Object value) {
            values.put(column, String.valueOf(value));
        }
    }
}
