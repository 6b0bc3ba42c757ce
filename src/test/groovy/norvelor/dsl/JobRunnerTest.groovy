/*
 * Runs job scripts through JobRunner.main on an in-memory H2 database.
 */
package norvelor.dsl

import static org.junit.Assert.assertThrows

import groovy.sql.Sql
import org.junit.Test

class JobRunnerTest {

    /**
     * Writes people.csv, whose second line has a single field, and a job script into a temp dir.
     * The load text is spliced in after runner, so each test decides whether sendTo is called.
     */
    private static File job(String load) {
        def dir = File.createTempDir()
        new File(dir, "people.csv").text = "1,Ada\n2\n3,Alan\n"
        def script = new File(dir, "job.groovy")
        // The dir path is interpolated when the test runs, with backslashes turned into slashes so
        // the file: URI also works for Windows paths. The script runs with JobRunner as its base
        // class, so services and loadFrom come from there.
        script.text = """
            import norvelor.plugins.load.LoadMessage
            def dataSource = new org.h2.jdbcx.JdbcDataSource(url: "jdbc:h2:mem:job;DB_CLOSE_DELAY=-1")
            services.dataSource = dataSource
            def sql = new groovy.sql.Sql(dataSource)
            sql.execute("drop table if exists validation_error, people_loading, people")
            sql.execute(getClass().getResource("/validation_error.sql").text)
            sql.execute("create table people_loading (id int, name varchar(20))")
            sql.execute("create table people (id int, name varchar(20))")
            def runner = loadFrom("file:${dir.path.replace('\\', '/')}?fileName=people.csv&noop=true")
            runner.fileName = "people.csv"
            runner.batchSize = 2
            runner${load}.eachLine { LoadMessage m ->
                def fields = m.body.split(",")
                assert fields.size() == 2
                [id: fields[0] as int, name: fields[1]]
            }.run()
        """
        script
    }

    @Test
    void "a load job moves valid lines into the table and records the invalid one"() {
        JobRunner.main(job(".sendTo('people')").path)
        // The same in-memory URL reaches the job's database because DB_CLOSE_DELAY=-1 kept it
        // alive after the job's connections closed.
        def sql = Sql.newInstance("jdbc:h2:mem:job")
        assert sql.rows("select id, name from people order by id").collect { [it.id, it.name] } == [[1, "Ada"], [3, "Alan"]]
        assert sql.rows("select file_name, line from validation_error").collect { [it.file_name, it.line] } == [["people.csv", 2]]
        assert sql.firstRow("select count(*) c from people_loading").c == 0
        sql.close()
    }

    @Test
    void "a load job without sendTo fails"() {
        // With no sendTo, the IllegalArgumentException propagates out of main, whose finally block
        // still stops the CamelContext.
        def error = assertThrows(IllegalArgumentException) { JobRunner.main(job("").path) }
        assert error.message == "sendTo must be specified for consumeFrom to work"
    }
}
