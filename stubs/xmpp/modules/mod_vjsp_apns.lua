-- Stand-in part of the push server (VJSPPushService): answers the custom IQ
-- <dlhoyiapns xmlns="jabber:iq:register"><iqtype>...</iqtype>...</dlhoyiapns>.
--   registerAPNS (sent before login): creates the device account apnsJID with password = apnsJID.
--   authAppID (sent after login): accepts an app id listed in the option vjsp_app_ids, refuses any other.
-- Replies carry no child element (the app's IQ provider parses none).
local st = require "util.stanza";
local usermanager = require "core.usermanager";
local nodeprep = require "util.encodings".stringprep.nodeprep;

local app_ids = module:get_option_set("vjsp_app_ids", {});

local function handle(event)
	local origin, stanza = event.origin, event.stanza;
	if stanza.attr.type ~= "set" then return; end
	local q = stanza.tags[1];
	local iqtype = q:get_child_text("iqtype");
	local reply;
	if iqtype == "registerAPNS" then
		local user = nodeprep(q:get_child_text("apnsJID") or "");
		if user and user ~= "" then
			if usermanager.user_exists(user, module.host) or usermanager.create_user(user, user, module.host) then
				reply = st.reply(stanza);
			end
		end
		reply = reply or st.error_reply(stanza, "modify", "not-acceptable");
	elseif iqtype == "authAppID" then
		local app_id, key = q:get_child_text("apnsAppID"), q:get_child_text("apnsAppKey");
		if origin.username and app_ids:contains(app_id or "") and key and key ~= "" then
			module:log("info", "device %s authorised for %s", origin.username, app_id);
			reply = st.reply(stanza);
		else
			reply = st.error_reply(stanza, "auth", "forbidden", "unknown app id");
		end
	else
		reply = st.error_reply(stanza, "cancel", "feature-not-implemented");
	end
	origin.send(reply);
	return true;
end

local ev = "jabber:iq:register:dlhoyiapns";
module:hook("stanza/iq/" .. ev, handle);
module:hook("iq-set/bare/" .. ev, handle);
module:hook("iq-set/self/" .. ev, handle);
module:hook("iq-set/host/" .. ev, handle);
