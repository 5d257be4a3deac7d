-- Stand-in part of the app's XMPP server, loaded on the MUC component: the room configuration form also carries
-- the fields of the server the app was written for, which the app fills in when it creates a group (Smack refuses
-- to answer a field the form lacks, and the group is then never created):
--   muc#roomconfig_roomowners (jid-multi): each JID becomes an owner of the room;
--   muc#roomconfig_allowinvites (boolean): occupants may invite (rooms here are open, so they always may);
--   muc#roomconfig_passwordprotectedroom (boolean): the password itself is muc#roomconfig_roomsecret;
--   muc#roomconfig_enablelogging, muc#roomconfig_maxusers, x-muc#roomconfig_reservednick,
--   x-muc#roomconfig_canchangenick, x-muc#roomconfig_registration: accepted, with no effect here.
local function bool(name, label, value)
	return { name = name; type = "boolean"; label = label; value = value };
end

module:hook("muc-config-form", function(event)
	local room, form = event.room, event.form;
	local owners = {};
	for jid, affiliation in room:each_affiliation("owner") do owners[#owners + 1] = jid; end
	table.insert(form, { name = "muc#roomconfig_roomowners"; type = "jid-multi"; label = "Room owners"; value = owners });
	table.insert(form, bool("muc#roomconfig_allowinvites", "Allow occupants to invite others", true));
	table.insert(form, bool("muc#roomconfig_passwordprotectedroom", "Password required to enter", room._data.password ~= nil));
	table.insert(form, bool("muc#roomconfig_enablelogging", "Log room conversations", false));
	table.insert(form, { name = "muc#roomconfig_maxusers"; type = "list-single"; label = "Maximum number of occupants";
		options = { "10", "20", "30", "40", "50", "100", "1000" }; value = "1000" });
	table.insert(form, bool("x-muc#roomconfig_reservednick", "Log in with registered nickname only", false));
	table.insert(form, bool("x-muc#roomconfig_canchangenick", "Occupants may change their nickname", true));
	table.insert(form, bool("x-muc#roomconfig_registration", "Users may register with the room", true));
end, 80);

module:hook("muc-config-submitted/muc#roomconfig_roomowners", function(event)
	for _, jid in ipairs(event.value or {}) do
		if event.room:get_affiliation(jid) ~= "owner" then
			event.room:set_affiliation(true, jid, "owner");
		end
	end
end);
