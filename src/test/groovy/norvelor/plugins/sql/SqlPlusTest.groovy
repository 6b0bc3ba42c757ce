/*
 * runBatch inserts a list of maps, a single map, and nothing for an empty list.
 */
package norvelor.plugins.sql

import org.h2.jdbcx.JdbcDataSource
import org.junit.Test

class SqlPlusTest {

    @Test
    void "runBatch inserts the rows of a list and of a single map"() {
        def sql = new SqlPlus(new JdbcDataSource(url: "jdbc:h2:mem:sqlplus;DB_CLOSE_DELAY=-1"))
        sql.execute("create table person (id int, name varchar(20))")
        def table = "person"
        sql.runBatch("${table}", [[id: 1, name: "Ada"], [id: 2, name: "O'Neil"]])
        sql.runBatch("person", [id: 3, name: "Alan"])
        sql.runBatch("person", [])
        assert sql.rows("select id, name from person order by id").collect { [it.id, it.name] } ==
                [[1, "Ada"], [2, "O'Neil"], [3, "Alan"]]
        sql.close()
    }
}
