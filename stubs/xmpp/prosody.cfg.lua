-- Configuration for Debian's prosody, the real XMPP server that the app's chat, notices and
-- forced log-off run against in tests and in the start command (see README).
-- The data folder is made here, so that prosodyctl (the backend stand-in adds accounts with it)
-- finds it before prosody first runs. No pidfile: its lock would stop a second prosody that
-- another network namespace starts with this file.
local lfs = require "lfs";
lfs.mkdir("/tmp/jobhunting-prosody");
lfs.mkdir("/tmp/jobhunting-prosody/data");
-- Modules beside this file (mod_bare_stream_error)
local here = debug.getinfo(1, "S").source:match("^@(.*)/[^/]*$") or ".";
if here:sub(1, 1) ~= "/" then here = lfs.currentdir() .. "/" .. here; end
plugin_paths = { here }
run_as_root = true
daemonize = false
data_path = "/tmp/jobhunting-prosody/data"
certificates = "/tmp/jobhunting-prosody"
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = { }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
allow_registration = true
modules_enabled = { "roster"; "saslauth"; "disco"; "ping"; "register"; "offline"; "bare_stream_error" }
log = { info = "/tmp/jobhunting-prosody/prosody.log" }
VirtualHost "server.example"
