/*
 * Example load job: loads examples/people.csv into the people table of an H2 database under
 * target/, dropping the invalid line into validation_error.
 */
import groovy.sql.Sql
import norvelor.plugins.load.LoadMessage
import org.h2.jdbcx.JdbcDataSource

// The same H2 file database under target/example is both placed in the job's services binding and
// read back by this script's own Sql for the checks below.
def dataSource = new JdbcDataSource(url: "jdbc:h2:./target/example")
services.dataSource = dataSource
def sql = new Sql(dataSource)
// Dropping all three tables first lets the job be rerun and makes the printed rows come from this
// run only.
sql.execute("drop table if exists validation_error, people_loading, people")
sql.execute(getClass().getResource("/validation_error.sql").text)
sql.execute("create table people_loading (id int, name varchar(255), age int)")
sql.execute("create table people (id int, name varchar(255), age int)")

// noop=true leaves people.csv in place. Each closure result is a map whose keys match the people
// columns, and a line without exactly three fields fails the assert instead.
loadFrom("file:examples?fileName=people.csv&noop=true").sendTo("people").eachLine { LoadMessage message ->
    def fields = message.body.split(",")
    assert fields.size() == 3: "line ${message.line} needs id, name and age"
    [id: fields[0] as int, name: fields[1], age: fields[2] as int]
}.run()

println "people: ${sql.rows('select * from people')}"
println "validation_error: ${sql.rows('select line, message from validation_error')}"
// Only the row count of people_loading is printed, not its rows.
println "people_loading: ${sql.firstRow('select count(*) c from people_loading').c} rows"
sql.close()
