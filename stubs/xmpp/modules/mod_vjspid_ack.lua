-- Stand-in part of the app's XMPP server: acknowledges every chat or group message that a local user sends
-- with a message of type "normal" whose body is {"vjspid":"<msgId>"}, msgId taken from the JSON body, which is
-- what the app waits for before it marks a message sent (else it resends and marks it failed).
local st = require "util.stanza";
local json = require "util.json";

local function ack(event)
	local origin, stanza = event.origin, event.stanza;
	local t = stanza.attr.type;
	if t ~= "chat" and t ~= "groupchat" then return; end
	local body = stanza:get_child_text("body");
	if not body or not origin.full_jid then return; end
	local ok, data = pcall(json.decode, body);
	if not ok or type(data) ~= "table" or type(data.msgId) ~= "string" then return; end
	origin.send(st.message({ type = "normal", from = module.host, to = origin.full_jid })
		:tag("body"):text(json.encode({ vjspid = data.msgId })));
end

module:hook("pre-message/bare", ack, 10);
module:hook("pre-message/full", ack, 10);
module:hook("pre-message/host", ack, 10);
