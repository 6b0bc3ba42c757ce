/*
 * sqlbulk:<name> inserts message bodies into the table of the header, in the named DataSource.
 */
package norvelor.camel.component.sqlbulk

import groovy.sql.Sql
import org.apache.camel.impl.DefaultCamelContext
import org.apache.camel.impl.SimpleRegistry
import org.h2.jdbcx.JdbcDataSource
import org.junit.Test

class SqlBulkComponentTest {

    @Test
    void "inserts a list into the endpoint's DataSource and a map into the header's"() {
        def registry = new SimpleRegistry()
        // Creates two separate in-memory H2 databases, each registered under its own name and
        // given a person table. DB_CLOSE_DELAY=-1 keeps each database alive between connections.
        def sqls = ["bulk1", "bulk2"].collect { name ->
            def dataSource = new JdbcDataSource(url: "jdbc:h2:mem:${name};DB_CLOSE_DELAY=-1")
            registry.put(name, dataSource)
            def sql = new Sql(dataSource)
            sql.execute("create table person (id int, name varchar(20))")
            sql
        }
        def context = new DefaultCamelContext(registry)
        context.start()
        def producer = context.createProducerTemplate()
        // A list body inserts one row per map into the table named by the TABLE header, in bulk1,
        // the DataSource named in the URI.
        producer.sendBodyAndHeader("sqlbulk:bulk1", [[id: 1, name: "Ada"], [id: 2, name: "Alan"]], SqlBulkEndpoint.TABLE, "person")
        // The DATA_SOURCE header sends this single map to bulk2, even though the URI names bulk1.
        producer.sendBodyAndHeaders("sqlbulk:bulk1", [id: 3, name: "Grace"],
                [(SqlBulkEndpoint.TABLE): "person", (SqlBulkEndpoint.DATA_SOURCE): "bulk2"])
        context.stop()
        // [[1, 2], [3]] shows the header overrode the endpoint's DataSource only for the second
        // message.
        assert sqls.collect { sql -> sql.rows("select id from person order by id")*.id } == [[1, 2], [3]]
        sqls*.close()
    }
}
