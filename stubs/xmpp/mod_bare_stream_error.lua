-- Sends stream errors without their <text/>. Smack 3.2.1 (the app's XMPP library) names a stream
-- error after the last element inside <stream:error/>, so "<conflict/><text>...</text>" reaches
-- the app as "stream:error (text)"; without the text it reads "stream:error (conflict)", which is
-- what ForcedLogOffService checks for when the account logs in elsewhere, and Smack then does not
-- reconnect the replaced session.
module:hook("pre-session-close", function (event)
	local reason = event.reason;
	if type(reason) == "table" and reason.condition and reason.text then
		event.reason = { condition = reason.condition, extra = reason.extra };
	end
end);
