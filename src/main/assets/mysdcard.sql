CREATE TABLE Devices (device_id INTEGER PRIMARY KEY AUTOINCREMENT, deviceId TEXT, passWork TEXT, name TEXT, city TEXT, mark INTEGER DEFAULT 0);
CREATE TABLE Channels (index_id INTEGER PRIMARY KEY AUTOINCREMENT, deviceId TEXT, channelId TEXT, control INTEGER, visibility INTEGER, totalRoadId TEXT);
CREATE TABLE ControlChannels (index_id INTEGER PRIMARY KEY AUTOINCREMENT, deviceId TEXT, channelId TEXT);
CREATE TABLE ControlSwitchs (index_id INTEGER PRIMARY KEY AUTOINCREMENT, deviceId TEXT, channelId TEXT, name TEXT, oc INTEGER, enablectrl INTEGER);
CREATE TABLE Leaks (index_id INTEGER PRIMARY KEY AUTOINCREMENT, deviceId TEXT, state INTEGER, day TEXT, hour TEXT, minutes TEXT, autoDate TEXT, manualState INTEGER, manualDate TEXT);
CREATE TABLE Wiring (index_id INTEGER PRIMARY KEY AUTOINCREMENT, deviceId TEXT, channelId TEXT, totalChannelId TEXT)