/*
 * Shows a popup list of lessons. Before listing them, it rewrites each lesson's description as
 * HTML built from the verses that its scripture reference points to. buildHtml checks the
 * reference against the regex forms, and parseReferences finds the book id through BookDao and
 * fetches verses through VerseDao. The static fields items, verses, hasMatch and haveTwoBooks are
 * shared by all instances. hasMatch and haveTwoBooks are set by one matching call and read
 * straight after it, so matching calls must not interleave.
 */
package drarano.project.liferadio.month;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import drarano.project.liferadio.R;
import drarano.project.liferadio.adapter.VerseAdapter;
import drarano.project.liferadio.dao.BookDao;
import drarano.project.liferadio.dao.VerseDao;
import drarano.project.liferadio.model.Category;
import drarano.project.liferadio.model.Lesson;
import drarano.project.liferadio.util.AppUtils;
import drarano.project.liferadio.verse.VerseFragment;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A popup listing lessons. Each lesson's description is rebuilt from its address content by buildHtml,
 * and a click opens VerseFragment at that position.
 */
public class VerseSearchPopup extends PopupWindow
	implements AdapterView.OnItemClickListener
{
	Context context;
	int day, month;
	/**
	 * Holds the result of the latest parseReferences lookup and is shared by every instance.
	 */
	static ArrayList verses = new ArrayList();
	/**
	 * Each constructor overwrites this list, and onItemClick passes it on. A click therefore uses
	 * the list from the most recent popup.
	 */
	static ArrayList items = new ArrayList();
	
	/**
	 * Both flags are outputs of hasAnyMatch and findAllMatches, which reset them to false at the
	 * start of each run.
	 */
	static boolean hasMatch = false;
	static boolean haveTwoBooks = false;
	
	public VerseSearchPopup(Context context, ArrayList items, int day, int month) {
		super(context);
		this.context = context;
		this.day = day;
		this.month = month;
		
		
		
		VerseSearchPopup.items = items;
		if (items.size() > 0) {
			Log.i("android", "OK!");
		}
		// Unchecked cast: every element of items must be a Lesson, or this loop throws
		// ClassCastException.
		for (Lesson dto : (ArrayList<Lesson>)items) {			
			dto.setDescription(buildHtml(dto.getAddressContent()));
		}
		// Density converts dp to pixels, so a density of 2.0 makes the popup 400 px wide.
		float px = context.getResources().getDisplayMetrics().density;

		ListView list = new ListView(context);
		list.setAdapter(new VerseAdapter(context, R.layout.list_item_bible_address, items));
		list.setOnItemClickListener(this);
		
		setFocusable(true);
		setWidth((int)(px * 200));
		setHeight(LayoutParams.WRAP_CONTENT);
		
		setContentView(list);
	}
	
	/**
	 * Compiles the pattern on each call and counts its non-overlapping matches, ignoring case.
	 */
	public static int countMatches(String pattern, String source) {
		Pattern checkRegex = Pattern.compile(pattern,
				Pattern.CASE_INSENSITIVE);
		int count = 0;
		Matcher regexMatcher = checkRegex.matcher(source);
		while (regexMatcher.find())
		{
			count++;
			Log.i("android", "Number loop: " + count + "\n" + "Found the text \""
					+ regexMatcher.group() + "\" starting at "
					+ regexMatcher.start() + " index and ending at index "
					+ regexMatcher.end());
			
		}
		return count;
	}
	
	/**
	 * Each of the six forms starts with an optional "1 " to "3 " prefix and a name made of
	 * letters, spaces and hyphens, then a chapter and verse shape. hasAnyMatch tries them in this
	 * order.
	 */
	public static ArrayList getVersePatterns() {
		ArrayList patterns = new ArrayList();
		patterns.add("\\b([1-3]\\s)?([\\p{L}\\s-]*)\\b" + "\\s" +   "([1-9][0-9]{0,2}):([1-9][0-9]{0,2})" + "-" + "([1-9][0-9]{0,2})");
		patterns.add("\\b([1-3]\\s)?([\\p{L}\\s-]*)\\b" + "\\s" +   "([1-9][0-9]{0,2})" + "-"  +  "([1-9][0-9]{0,2})");                              //Ro-ma 13-15
		patterns.add("\\b([1-3]\\s)?([\\p{L}\\s-]*)\\b" + "\\s" +   "([1-9][0-9]{0,2})" + ":"  +  "([1-9][0-9]{0,2})"); 							//Ro-ma 1:1
		
		patterns.add("\\b([1-3]\\s)?([\\p{L}\\s-]*)\\b" + "\\s" +   "([1-9][0-9]{0,2})" + "-" + "([1-9][0-9]{0,2})" + ":"  +  "([1-9][0-9]{0,2})");
		patterns.add("\\b([1-3]\\s)?([\\p{L}\\s-]*)\\b" + "\\s" +   "([1-9][0-9]{0,2})" + ":"  +  "([1-9][0-9]{0,2})" + "-" + "([1-9][0-9]{0,2})" + ":"  +  "([1-9][0-9]{0,2})"); //Ro-ma 12:3-13:4
		patterns.add("\\b([1-3]\\s)?([\\p{L}\\s-]*)\\b" + "\\s" +   "([1-9][0-9]{0,2}):([1-9][0-9]{0,2})" + "-" + "\\b([1-3]\\s)?([A-Z][\\p{L}\\s-]*)\\b"
				+ "\\s" +   "([1-9][0-9]{0,2}):([1-9][0-9]{0,2})");          //Rô-ma 3:9-Sáng Thế Ký 4:12
		return patterns;
	}
	
	/**
	 * hasMatch becomes true when any pattern matches at least once. haveTwoBooks becomes true only
	 * when a pattern matches exactly twice, which also stops the loop. A count of three or more
	 * sets hasMatch alone and the loop goes on.
	 */
	public static boolean hasAnyMatch(ArrayList patterns, String source) {
		hasMatch = false;
		haveTwoBooks = false;
		for(String pattern: (ArrayList<String>)patterns){
			int t = countMatches(pattern, source);
			if (t > 0) {
				hasMatch = true;
				if (t == 2) {
					haveTwoBooks = true;
					Log.i("android", "Have two book.");
					break;
				} else if (t == 1) {
					Log.i("android", "Have one book.");
				}
			}
		}
		return hasMatch;
	}
	
	/**
	 * Returns the text of every non-overlapping match, in order, ignoring case. The list is empty
	 * if nothing matches.
	 */
	public static ArrayList findMatches(String pattern, String source) {
		ArrayList matches = new ArrayList();

		Pattern checkRegex = Pattern.compile(pattern,
				Pattern.CASE_INSENSITIVE);
		Matcher regexMatcher = checkRegex.matcher(source);
		while (regexMatcher.find())
		{
			matches.add(regexMatcher.group());
		}

		return matches;
	}
	
	/**
	 * Returns the matches of the last pattern tried: either the first one with exactly two
	 * matches, or the last one in the list, even when it is empty. With the one-pattern list used
	 * by parseReferences, this is simply that pattern's matches.
	 */
	public static ArrayList findAllMatches(ArrayList patterns, String source) {
		hasMatch = false;
		haveTwoBooks = false;
		ArrayList matches = new ArrayList();
		
		for(String pattern: (ArrayList<String>)patterns){
			matches = findMatches(pattern, source);
			if (matches.size() > 0) {
				hasMatch = true;
				if (matches.size() == 2) {
					haveTwoBooks = true;
					break;
				}
			}
		}
		return matches;
	}

	private String buildHtml(String descriptionHtml) {
		String html = "";
		
		//Check valid address
		ArrayList listPatterns = getVersePatterns();
		ArrayList listAddresses = new ArrayList();
		// In the two-book case only logBookName runs. listAddresses then stays empty, and the
		// description becomes the empty string.
		if (hasAnyMatch(listPatterns, descriptionHtml)) {
			if (haveTwoBooks) {
				logBookName(descriptionHtml);
			} else {
				// When the first call finds verses, parseReferences runs a second time and that
				// result is used.
				if (parseReferences(descriptionHtml).size() > 0) {
					listAddresses = parseReferences(descriptionHtml);
				}
			}
		}
				
		// Each entry is cast to String and wrapped in its own body tags. The verse lists returned
		// by VerseDao must therefore hold Strings.
		for(String s: (ArrayList<String>)listAddresses) {
			html+="<body>";
			// Entries shorter than four characters are either a line break or a heading. A heading
			// follows three line breaks and is shown in blue.
			if (s.length() < 4) {
				if (s.equals("\n"))
					html += "<br>";
				else {
					html += "<br>";
					html += "<br>";
					html += "<br>";
					html += "<h1>" + "<font color='blue'>" + s + "</font>" + "</h1>";
				}
			} else {
				// An entry of four or more characters must contain a space. The text before the
				// first space is shown as small grey superscript and the rest follows as plain
				// text.
				int idx = s.indexOf(" ");
				html+="<font color='grey'><sup><small>" + s.substring(0, idx) + "</small></sup></font>" + s.substring(idx);
			}
			
			html+="</body>";	
		}
		return html;
	}

	/**
	 * Removes only the lowercase letters a, b, c and d. Other letters stay in place and can make
	 * cv fail the length check of every form.
	 */
	private String stripLetters(String source) {
		return source.replace("a", "").replace("b", "").replace("c", "").replace("d", "");
	}
	
	/**
	 * The first book-name match is the name, and the rest of source with a–d removed is cv. Each
	 * form applies only when its first match is exactly as long as cv. For example, "Ro-ma 13-15"
	 * gives cv "13-15" and form 2 gives chapters 13 to 15. If no form fits, the result is empty.
	 */
	public ArrayList parseReferences(String source) {
		//address:
		ArrayList list = new ArrayList();
		list.add("\\b([1-3]\\s)?([\\p{L}\\s-]*)\\b");
		
		//Parse Book Name & Id + Chapter & Verse
		ArrayList matches = findAllMatches(list, source);
		String s, cv = null, bookId = null;
		if (matches.size() > 0) {
			s = (String)matches.get(0);
			Log.i("android", "Book name: " + s);
			
			cv = stripLetters(source.substring(s.length(), source.length()));
			Log.i("android", "Chapter & Verse: " + cv);
			
			// The book id is getId() of the entry whose trimmed getName() equals the name.
			// If several are equal, the last one wins.
			for (Category ca : (ArrayList<Category>)BookDao.getBooks()) {
				if (s.trim().equals(ca.getName().trim())) {
					bookId = ca.getId();
					Log.i("android", "Book Id: " + bookId);
				}
			}
		}

		
		//address: Loại 1
		// This runs before the c-c form, because "3:9-12" also contains "9-12". The length check
		// keeps the later forms from taking just a fragment of cv.
		matches = findMatches("([1-9][0-9]{0,2}):([1-9][0-9]{0,2})" + "-" + "([1-9][0-9]{0,2})", source);
		if (matches.size() > 0) {
			s = (String)matches.get(0);
			// The whole match must be as long as cv. For example, cv "3:9-12" and match "3:9-12"
			// pass, so the verses come from chapter 3, verses 9 to 12.
			if (s.length() == cv.length()) {
				String chapterFrom = null, chapterTo = null, verseFrom = null, verseTo = null;
				
				String[] subs = cv.split(":");

				chapterFrom = subs[0];
				Log.i("android", "TH1|ChapterFrom: " + chapterFrom);
				
				subs = subs[1].split("-");
				
				verseFrom = subs[0];
				verseTo = subs[1];				

				Log.i("android", "TH1|VerseFrom: " + verseFrom + " - " + "VerseTo: " + verseTo);
				
				verses = VerseDao.getVersesBetween(bookId, Integer.parseInt(chapterFrom), Integer.parseInt(verseFrom), Integer.parseInt(verseTo));
				return verses;
			}
		}
		

		
		//address: Loại 2: Ro-ma 13-15
		matches = findMatches("([1-9][0-9]{0,2})" + "-"  +  "([1-9][0-9]{0,2})", source);
		if (matches.size() > 0) {
			s = (String)matches.get(0);
			if (s.length() == cv.length()) {
				String chapterFrom = null, chapterTo = null, verseFrom = null, verseTo = null;
				
				// In form 2 the two numbers are chapters, and getChapters fetches the whole span.
				String[] subs = cv.split("-");

				chapterFrom = subs[0];
				chapterTo = subs[1];
				
				Log.i("android", "TH2|Chapter From: " + chapterFrom);
				Log.i("android", "TH2|Chapter To: " + chapterTo);
				
				verses = VerseDao.getChapters(bookId, Integer.parseInt(chapterFrom), Integer.parseInt(chapterTo));
				return verses;
			}
		}
		
		//address: Loại 3: Ro-ma 1:1
		matches = findMatches("([1-9][0-9]{0,2})" + ":"  +  "([1-9][0-9]{0,2})", source);
		if (matches.size() > 0) {
			s = (String)matches.get(0);
			if (s.length() == cv.length()) {
				String chapterFrom = null, chapterTo = null, verseFrom = null, verseTo = null;
				
				String[] subs = cv.split(":");

				chapterFrom = subs[0];
				verseFrom = subs[1];
				
				Log.i("android", "TH3|ChapterFrom: " + chapterFrom);
				Log.i("android", "TH3|Verse From: " + verseFrom);
				
				verseTo = subs[1];
				
				verses = VerseDao.getVerse(bookId, Integer.parseInt(chapterFrom), Integer.parseInt(verseFrom));
				return verses;
			}
		}
		
		//address: Loại 4
		// In "a-b:c", a is the chapter, b the first verse and c the last verse.
		matches = findMatches("([1-9][0-9]{0,2})" + "-" + "([1-9][0-9]{0,2})" + ":"  +  "([1-9][0-9]{0,2})", source);
		if (matches.size() > 0) {
			s = (String)matches.get(0);
			if (s.length() == cv.length()) {
				String chapterFrom = null, chapterTo = null, verseFrom = null, verseTo = null;
				
				// For example, "3-5:9" splits into "3-5" and "9", which gives chapter 3 and verses
				// 5 to 9.
				String[] subs = cv.split(":");
				String[] subs1 = subs[0].split("-");
				
				chapterFrom = subs1[0];
				
				verseFrom = subs1[1];
				
				Log.i("android", "TH4|ChapterFrom: " + chapterFrom);
				Log.i("android", "TH4|Verse From: " + verseFrom);
				
				verseTo = subs[1];

				Log.i("android", "TH4|Verse To: " + verseTo);

				verses = VerseDao.getVersesBetween(bookId, Integer.parseInt(chapterFrom), Integer.parseInt(verseFrom), Integer.parseInt(verseTo));
				return verses;
			}
		}
		
		//address: Loại 5: Ro-ma 12:3-13:4
		// Example: "12:3-13:4" is chapter 12, verse 3 through chapter 13, verse 4.
		matches = findMatches("([1-9][0-9]{0,2}):([1-9][0-9]{0,2})" + "-" + "([1-9][0-9]{0,2}):"  +  "([1-9][0-9]{0,2})", source);
		if (matches.size() > 0) {
			s = (String)matches.get(0);
			if (s.length() == cv.length()) {
				String chapterFrom = null, chapterTo = null, verseFrom = null, verseTo = null;
				
				String[] subs = cv.split("-");
				String[] subs1 = subs[0].split(":");
				String[] subs2 = subs[1].split(":");
				
				chapterFrom = subs1[0];
				verseFrom = subs1[1];
				
				chapterTo = subs2[0];
				verseTo = subs2[1];
				
				Log.i("android", "TH5|ChapterFrom: " + chapterFrom + " - " + "VerseFrom: " + verseFrom);
				Log.i("android", "TH5|ChapterTo: " + chapterTo + " - " + "VerseTo: " + verseTo);

				verses = VerseDao.getVersesAcrossChapters(bookId,
						Integer.parseInt(chapterFrom), Integer.parseInt(verseFrom),
						Integer.parseInt(chapterTo), Integer.parseInt(verseTo));
				return verses;
			}
		}
		
		// Reached when no form's first match is as long as cv.
		return new ArrayList();
	}

	/**
	 * Logs two empty strings when the book-name pattern matches the source, and returns "" in
	 * every case.
	 */
	public String logBookName(String source) {
		String bookFrom = "", bookTo = "";
		
		//Check for a book name
		if (countMatches("\\b([1-3]\\s)?([\\p{L}\\s-]*)\\b", source) > 0) {
			Log.i("bookFrom Name: ", bookFrom);
			Log.i("bookTo Name: ", bookTo);
		}
		
		return "";
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// position indexes the static items list, which the most recent constructor set. The popup
		// is dismissed after the fragment replaces the current one.
		VerseFragment fragment = new VerseFragment(position, items, day, month);
		AppUtils.replaceFragment(fragment, context);
		dismiss();
		return;
	}
}
