-- Configuration of Debian's prosody as the stand-in XMPP server for chat (domain gczl, MUC conference.gczl)
-- and for the push channel (the same host: the push client connects to msg.pushserver.example with service
-- name gczl and TLS required). start.sh fills in the paths (@RUN@, @MODULES@) and starts it on loopback.
run_as_root = true
daemonize = false
pidfile = "@RUN@/prosody.pid"
data_path = "@RUN@/data"
plugin_paths = { "@MODULES@" }
certificates = "@RUN@"
log = { info = "@RUN@/prosody.log"; error = "@RUN@/prosody.err" }

interfaces = { "127.0.0.1" }
c2s_ports = { @PORT@ }
s2s_ports = { }
http_ports = { }
https_ports = { }

modules_enabled = {
	"roster"; "saslauth"; "tls"; "disco"; "ping"; "register"; "offline"; "posix";
	"vjspid_ack"; "vjsp_apns";
}
modules_disabled = { "s2s" }

authentication = "internal_hashed"
storage = "internal"
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
-- accounts are created by the backend stand-in (in-band registration) and by the push IQ
allow_registration = true
min_seconds_between_registrations = 0
registration_throttle_max = 0
offline_expire_after = "never"

vjsp_app_ids = { "VJSPGLTAPPID" }

VirtualHost "gczl"
	ssl = { key = "@RUN@/gczl.key"; certificate = "@RUN@/gczl.crt" }

Component "conference.gczl" "muc"
	modules_enabled = { "muc_room_form" }
	restrict_room_creation = false
	muc_room_default_persistent = true
	muc_room_default_public = true
	muc_room_locking = false
	max_history_messages = 50
