CREATE TABLE whitelist (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, number TEXT, localOrComm TEXT, sentFlag TEXT, created_date TEXT);
CREATE TABLE blacklist (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, number TEXT, localOrComm TEXT, sentFlag TEXT, created_date TEXT);
CREATE TABLE countrylist (name TEXT, isdcode TEXT, state INTEGER);
INSERT INTO countrylist (name, isdcode, state) VALUES ('Australia', '+61', 1);
INSERT INTO countrylist (name, isdcode, state) VALUES ('India', '+91', 1);
INSERT INTO countrylist (name, isdcode, state) VALUES ('United Kingdom', '+44', 1);
INSERT INTO countrylist (name, isdcode, state) VALUES ('United States', '+1', 1);
