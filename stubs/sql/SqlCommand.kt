// Compile-only stand-in for sqflite's SqlCommand (obfuscated name).
package sql

class SqlCommand(sql: String?, arguments: List<Any?>?)
