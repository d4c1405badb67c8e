// Compile-only stand-in for sqflite's SqlCommand.
package sql

class SqlCommand(sql: String?, arguments: List<Any?>?)
