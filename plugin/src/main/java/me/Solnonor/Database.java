package me.Solnonor;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * One JDBC connection to the MariaDB database that holds the minianni stats table.
 */
public final class Database {
	
	private final String url;
	private final String user;
	private final String password;
	
	private Connection connection;
	
	public Database(String host, int port, String database, String user, String password){
		this.url = "jdbc:mariadb://" + host + ":" + port + "/" + database;
		this.user = user;
		this.password = password;
	}
	
	/**
	 * Opens the connection and creates the stats table when it is missing; prints the error and
	 * returns false when either fails.
	 */
	public boolean connect(){
		try {
			connection = DriverManager.getConnection(url, user, password);
			try (Statement statement = connection.createStatement()){
				statement.executeUpdate("CREATE TABLE IF NOT EXISTS minianni ("
						+ "username VARCHAR(16) NOT NULL PRIMARY KEY, "
						+ "kills INT NOT NULL DEFAULT 0, "
						+ "deaths INT NOT NULL DEFAULT 0, "
						+ "wins INT NOT NULL DEFAULT 0, "
						+ "losses INT NOT NULL DEFAULT 0, "
						+ "nexus_damage INT NOT NULL DEFAULT 0)");
			}
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Runs any statement; the Result holds the rows of a query, and none for an update or when the
	 * statement fails (the error is printed).
	 */
	public Result query(String sql){
		try {
			Statement statement = connection.createStatement();
			if (statement.execute(sql)){
				// The statement stays open for its rows and closes with them.
				statement.closeOnCompletion();
				return new Result(statement.getResultSet());
			}
			statement.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new Result(null);
	}
	
	public void executeUpdate(String sql){
		try (Statement statement = connection.createStatement()){
			statement.executeUpdate(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void close(){
		try {
			if (connection != null){
				connection.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The rows a query gave; getResultSet() is null when it gave none or failed.
	 */
	public static final class Result {
		
		private final ResultSet resultSet;
		
		private Result(ResultSet resultSet){
			this.resultSet = resultSet;
		}
		
		public ResultSet getResultSet(){
			return resultSet;
		}
	}
}
