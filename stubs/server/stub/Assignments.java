/*
 * Server stand-in, test papers (评测卷, module/assignment): one paper per unit of the course. Its questions are the
 * speaking sub-modules, its items the unit's sections; an item is right when the user's average there (from the
 * scores SummitOralMarks stored) is 60 or more. AnswerNum counts the users who have scores in the unit.
 * Requests carry {UserID, BookID[, CatalogID]} like the other api calls.
 */
package stub;

import static stub.StubServer.*;

import com.google.gson.*;

final class Assignments {
	private Assignments() {
	}

	/** GetEndAssignmentList: the course's units with the number of users who have handed in (have scores there). */
	static Object[] list(JsonObject p) {
		JsonObject b = book(s(p, "BookID"));
		if (!users.containsKey(s(p, "UserID"))) return noUser();
		if (b == null) return no("课程不存在");
		JsonArray a = new JsonArray();
		for (JsonElement unit : b.getAsJsonArray("catalogue")) {
			String prefix = "|" + s(p, "BookID") + "|" + s(unit, "FirstTitileID") + "|";
			int n = 0;
			for (String u : users.keySet())
				for (String k : scores.keySet())
					if (k.startsWith(u + prefix) && scores.get(k)[0] > 0) { n++; break; }
			a.add(o("CatalogID", s(unit, "FirstTitileID"), "CatalogName", s(unit, "FirstTitle"), "AnswerNum", n));
		}
		return ok(o("Catalogs", a));
	}

	/** GetEndAssignmentReport: the user's paper for the unit CatalogID. */
	static Object[] report(JsonObject p) {
		JsonObject b = book(s(p, "BookID"));
		if (!users.containsKey(s(p, "UserID"))) return noUser();
		JsonObject unit = null;
		if (b != null) for (JsonElement e : b.getAsJsonArray("catalogue")) if (s(e, "FirstTitileID").equals(s(p, "CatalogID"))) unit = e.getAsJsonObject();
		if (unit == null) return no("评测卷不存在");
		JsonArray questions = new JsonArray();
		double total = 0;
		JsonArray mods = b.getAsJsonArray("speak");
		for (int q = 0; q < mods.size(); q++) {
			JsonArray items = new JsonArray();
			double sum = 0;
			JsonArray secs = unit.getAsJsonArray("configlist");
			for (JsonElement sec : secs) {
				double[] sc = scores.get(s(p, "UserID") + "|" + s(p, "BookID") + "|" + s(unit, "FirstTitileID") + "|" + s(sec, "SecondTitleID") + "|"
						+ s(mods.get(q), "SecondModuleID"));
				double avg = sc == null || sc[0] == 0 ? 0 : sc[1] / sc[0];
				sum += avg;
				items.add(o("ItemDesc", s(sec, "SecondTitle"), "BestIsRight", avg >= 60 ? 1 : 0));
			}
			double score = secs.size() == 0 ? 0 : Math.round(sum / secs.size() * 10) / 10.0;
			total += score;
			questions.add(o("QuestionType", "M" + (q + 1), "Title", s(mods.get(q), "SecondModuleName"), "Score", score, "Items", items));
		}
		return ok(o("CatalogName", s(unit, "FirstTitle"), "TotalScore", mods.size() == 0 ? 0 : Math.round(total / mods.size() * 10) / 10.0,
				"Questions", questions));
	}
}
