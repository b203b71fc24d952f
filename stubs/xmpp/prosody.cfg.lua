-- Configuration for Debian's prosody, the real XMPP server that the app's chat, notices and
-- forced log-off run against in tests and in the start command (see README).
run_as_root = true
daemonize = false
pidfile = "/tmp/jobhunting-prosody/prosody.pid"
data_path = "/tmp/jobhunting-prosody/data"
certificates = "/tmp/jobhunting-prosody"
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = { }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
allow_registration = true
modules_enabled = { "roster"; "saslauth"; "disco"; "ping"; "register"; "offline" }
log = { info = "/tmp/jobhunting-prosody/prosody.log" }
VirtualHost "server.example"
