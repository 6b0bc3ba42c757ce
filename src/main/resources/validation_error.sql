-- Rows that failed a load job's validation, written by BatchIterator.
create table validation_error (
    file_name varchar(1024),
    group_name varchar(255),
    message varchar(4000),
    stack_trace clob,
    line int
);
