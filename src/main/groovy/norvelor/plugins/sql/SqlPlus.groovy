/*
 * groovy.sql.Sql with runBatch, which inserts one Map or a List of Maps as rows of a table in one
 * JDBC batch, each map's keys naming the columns and its values bound as parameters.
 */
package norvelor.plugins.sql

import groovy.sql.Sql
import javax.sql.DataSource

class SqlPlus extends Sql {

    SqlPlus(DataSource dataSource) {
        super(dataSource)
    }

    void runBatch(String table, data) {
        List<Map> rows = data instanceof Map ? [data] : data as List<Map>
        if (!rows) {
            return
        }
        def columns = rows[0].keySet() as List
        def insert = "insert into ${table} (${columns.join(', ')}) values (${columns.collect { '?' }.join(', ')})".toString()
        withBatch(rows.size(), insert) { stmt ->
            rows.each { row -> stmt.addBatch(columns.collect { row[it] }) }
        }
    }
}
