/*
 * Turns emoji markers into images inside Android text, where a marker is a backslash, '<', a
 * number and '>'. setEdtEmoji builds a marker from a drawable name and appends it to an EditText
 * as an image span. getChatTvSpannable scans a chat message and spans each marker with the
 * drawable named by the prefix resource string plus the number. getExpressionString instead
 * matches a caller-supplied regex and resolves each match by reflection as an R.drawable field.
 */
package kds.szkingdom.wo.android.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.EditText;

import com.fennovik.common.android.base.OriginalContext;
import com.fennovik.common.android.base.Res;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.commons.log.Logger;
import com.fennovik.modeWO.android.phone.R;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IACTEmojiPraseUtil
{

	
	/**
	 * The returned ids line up by index with the input names, and a name with no drawable in the
	 * app package gives 0.
	 */
	public static int[] getDrawables(String[] drawables)
	{
		int[] ids = new int[drawables.length];
		Context cxt = OriginalContext.getContext();
		for (int i = 0; i < drawables.length; i++)
		{
			ids[i] = cxt.getResources().getIdentifier(drawables[i], "drawable", cxt.getPackageName());
		}
		return ids;
	}

	@SuppressLint("NewApi")
	public static void setEdtEmoji(String name, Drawable drawable, EditText edt)
	{
		String name_num = getPraseNames(name);

		int size = (int) edt.getTextSize();
		drawable.setBounds(0, 0, size, size);
		SpannableString spannable = new SpannableString(name_num);

		ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
		spannable.setSpan(span, 0, name_num.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		edt.append(spannable);
	}

	/**
	 * Drops as many leading characters as the prefix resource string has and wraps the remainder,
	 * so prefix plus 5 becomes backslash, '<', 5, '>'.
	 */
	private static String getPraseNames(String drawable_name)
	{
		String num = drawable_name.substring(Res.getString(R.string.iact_emoji_prase_head).length(), drawable_name.length());
		return "\\<" + num + ">";
	}

	@SuppressLint("NewApi")
	public static SpannableString getChatTvSpannable(Context cxt, String msg, int drawable_size)
	{
		SpannableString spannableString = new SpannableString(msg == null ? "" : msg);

		if (msg == null)
		{
			return spannableString;
		}
		else if (!(msg.contains("\\<") && msg.contains(">")))
		{
			return spannableString;
		}

		int start = 0;
		int end = 0;

		// The regex escapes '<', so the split is on '<' alone; a marker's backslash stays at the
		// end of the previous piece, which the endsWith check looks for.
		String[] list = msg.split("\\<");
		for (int i = 0; i < list.length; i++)
		{
			String split_string = list[i];

			if (i != 0 && list[i - 1].endsWith("\\") && split_string.indexOf(">") >= 0)
			{
				String ss = Res.getString(R.string.iact_emoji_prase_head) + split_string.substring(0, split_string.indexOf(">"));
				Logger.d("ss", ss + ";" + split_string);
				// A marker number of 0 is looked up as 1.
				int id = cxt.getResources().getIdentifier(Res.getString(R.string.iact_emoji_prase_head) + (split_string.substring(0, split_string.indexOf(">")).equals("0") ? "1" : split_string.substring(0, split_string.indexOf(">"))), "drawable", cxt.getPackageName());
				Logger.d("id", id + "");

				Drawable drawable = cxt.getResources().getDrawable(id);
				drawable.setBounds(0, 0, drawable_size, drawable_size);
				ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);

				// start holds the backslash's index, so the span covers backslash, '<', number and
				// '>'. For the message ab\<12>cd, start is 2, indexOf('>') is 2 and end is 7,
				// spanning indices 2 to 6.
				end = start + split_string.indexOf(">") + 1 + 2;

				spannableString.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

				// Moves to the last character of this piece, which is the backslash of any
				// following marker; in the example 2 + 5 + 1 gives 8.
				end = start + split_string.length() + 1;

			}
			else if (i == 0)
			{
				// The first piece has no '<' before it, so start becomes its last character, index
				// 2 in the example.
				end = split_string.length() - 1;
			}
			else
			{
				// An ordinary '<' with no marker: no span, just move past the piece.
				end = start + split_string.length() + 1;
			}

			start = end;
		}

		return spannableString;

	}

	public static void dealExpression(Context context, SpannableString spannableString, Pattern patten, int start)
			throws SecurityException, NoSuchFieldException, NumberFormatException, IllegalArgumentException, IllegalAccessException
	{
		Matcher matcher = patten.matcher(spannableString);
		while (matcher.find())
		{
			String key = matcher.group();
			// Each recursive call restarts the matcher from the beginning, so matches before
			// start, already spanned, are skipped.
			if (matcher.start() < start)
			{
				continue;
			}
			// The match text must be an exact R.drawable field name; otherwise
			// NoSuchFieldException ends the scan, keeping the spans set so far.
			Field field = R.drawable.class.getDeclaredField(key);
			int resId = StringUtils.stringToInt(field.get(null).toString());
			if (resId == 0)
			{
				continue;
			}
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
			ImageSpan imageSpan = new ImageSpan(bitmap);
			int end = matcher.start() + key.length();
			spannableString.setSpan(imageSpan, matcher.start(), end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			if (end < spannableString.length())
			{
				dealExpression(context, spannableString, patten, end);
			}
			// One match is spanned per call and the recursive call handles the rest, so the loop
			// stops here.
			break;
		}
	}

	public static SpannableString getExpressionString(Context context, String str, String zhengze)
	{
		SpannableString spannableString = new SpannableString(str);
		Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);
		try
		{
			dealExpression(context, spannableString, sinaPatten, 0);

		}
		catch (Exception e)
		{
			Logger.e("dealExpression", e.getMessage());
		}

		return spannableString;
	}

}
