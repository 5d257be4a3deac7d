package com.brarivan.glt.widget.keyboard.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brarivan.glt.widget.keyboard.DefXhsEmoticons;
import com.sj.emoji.DefEmoticons;
import com.sj.emoji.EmojiBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sj.keyboard.adapter.EmoticonsAdapter;
import sj.keyboard.adapter.PageSetAdapter;
import sj.keyboard.data.EmoticonEntity;
import sj.keyboard.data.EmoticonPageEntity;
import sj.keyboard.data.EmoticonPageSetEntity;
import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.interfaces.EmoticonDisplayListener;
import sj.keyboard.interfaces.EmoticonFilter;
import sj.keyboard.interfaces.PageViewInstantiateListener;
import sj.keyboard.utils.EmoticonsKeyboardUtils;
import sj.keyboard.utils.imageloader.ImageBase;
import sj.keyboard.widget.EmoticonPageView;
import sj.keyboard.widget.EmoticonsEditText;

/**
 * The chat emoticons: the app's own set (DefXhsEmoticons, tags such as "[微笑]") and the common
 * Unicode emoji.
 *
 * A tag stays plain text in a message; it is shown as its picture wherever text is displayed
 * (spannableEmoticonFilter) or typed (initEmoticonsEditText). A picture is the drawable named like
 * the emoticon's file (vjsp1_weixiao for "vjsp1_weixiao.png") when the app has one, otherwise a
 * round face with the first character of the tag's name, drawn here.
 */
public class SimpleCommonUtils {

    /** A bracketed emoticon tag, e.g. "[微笑]"; it counts only when DefXhsEmoticons knows it. */
    private static final Pattern TAG_PATTERN = Pattern.compile("\\[[^\\[\\]]{1,8}\\]");

    private static final Map<String, Drawable.ConstantState> DRAWABLE_CACHE = new HashMap<>();

    /** Marks the spans this class adds, so they can be replaced without touching others. */
    static class EmoticonSpan extends ImageSpan {
        EmoticonSpan(Drawable drawable) {
            super(drawable, ImageSpan.ALIGN_BOTTOM);
        }
    }

    /**
     * Makes the chat input show emoticon tags as their pictures while the user types.
     */
    public static void initEmoticonsEditText(EmoticonsEditText etContent) {
        etContent.addEmoticonFilter(new EmoticonFilter() {
            @Override
            public void filter(EditText editText, CharSequence text, int start, int lengthBefore, int lengthAfter) {
                Editable editable = editText.getText();
                if (editable != null) {
                    applyEmoticonSpans(editText.getContext(), editable,
                            EmoticonsKeyboardUtils.getFontHeight(editText));
                }
            }
        });
    }

    /**
     * The pages of the emoticon panel: the app's emoticons, then the emoji, three lines of seven
     * with a delete key last on each page. A tap on an emoticon reports its EmoticonEntity (or
     * EmojiBean) with Constants.EMOTICON_CLICK_TEXT; a tap on the delete key reports isDelBtn.
     */
    public static PageSetAdapter getCommonAdapter(Context context, EmoticonClickListener emoticonClickListener) {
        PageSetAdapter pageSetAdapter = new PageSetAdapter();
        addXhsPageSetEntity(pageSetAdapter, context, emoticonClickListener);
        addEmojiPageSetEntity(pageSetAdapter, context, emoticonClickListener);
        return pageSetAdapter;
    }

    @SuppressWarnings("unchecked")
    private static void addXhsPageSetEntity(PageSetAdapter adapter, Context context,
                                            EmoticonClickListener listener) {
        ArrayList<EmoticonEntity> list = new ArrayList<>();
        for (String entry : DefXhsEmoticons.xhsEmoticonArray) {
            String[] parts = entry.split(",", 2);
            if (parts.length == 2) {
                list.add(new EmoticonEntity(ImageBase.Scheme.DRAWABLE.toUri(parts[0]), parts[1]));
            }
        }
        EmoticonPageSetEntity set = new EmoticonPageSetEntity.Builder()
                .setLine(3)
                .setRow(7)
                .setEmoticonList(list)
                .setIPageViewInstantiateItem(pageViewListener(listener))
                .setShowDelBtn(EmoticonPageEntity.DelBtnStatus.LAST)
                .setIconUri(toolbarIconUri(context, list.isEmpty() ? null : list.get(0).getIconUri()))
                .setSetName("vjsp")
                .build();
        adapter.add(set);
    }

    @SuppressWarnings("unchecked")
    private static void addEmojiPageSetEntity(PageSetAdapter adapter, Context context,
                                              EmoticonClickListener listener) {
        ArrayList<EmojiBean> list = new ArrayList<>(Arrays.asList(DefEmoticons.sEmojiArray));
        EmoticonPageSetEntity set = new EmoticonPageSetEntity.Builder()
                .setLine(3)
                .setRow(7)
                .setEmoticonList(list)
                .setIPageViewInstantiateItem(pageViewListener(listener))
                .setShowDelBtn(EmoticonPageEntity.DelBtnStatus.LAST)
                .setIconUri(String.valueOf(android.R.drawable.star_big_on))
                .setSetName("emoji")
                .build();
        adapter.add(set);
    }

    /** The set's own picture when the app has it, else a framework star. */
    private static String toolbarIconUri(Context context, String iconUri) {
        if (iconUri != null && resourceId(context, ImageBase.Scheme.DRAWABLE.crop(iconUri)) != 0) {
            return iconUri;
        }
        return String.valueOf(android.R.drawable.star_big_on);
    }

    /** Builds each page: a grid of cells bound by the display listener below. */
    private static PageViewInstantiateListener<EmoticonPageEntity> pageViewListener(
            final EmoticonClickListener listener) {
        return new PageViewInstantiateListener<EmoticonPageEntity>() {
            @Override
            public View instantiateItem(ViewGroup container, int position, EmoticonPageEntity pageEntity) {
                if (pageEntity.getRootView() == null) {
                    EmoticonPageView pageView = new EmoticonPageView(container.getContext());
                    pageView.setNumColumns(pageEntity.getRow());
                    EmoticonsAdapter adapter = new EmoticonsAdapter(container.getContext(), pageEntity, listener);
                    adapter.setOnDisPlayListener(displayListener(listener));
                    pageView.getEmoticonsGridView().setAdapter(adapter);
                    pageEntity.setRootView(pageView);
                }
                return pageEntity.getRootView();
            }
        };
    }

    private static EmoticonDisplayListener<Object> displayListener(final EmoticonClickListener listener) {
        return new EmoticonDisplayListener<Object>() {
            @Override
            public void onBindView(int position, ViewGroup parent, EmoticonsAdapter.ViewHolder viewHolder,
                                   final Object item, final boolean isDelBtn) {
                viewHolder.rootView.setOnClickListener(null);
                if (isDelBtn) {
                    viewHolder.iv_emoticon.setImageResource(android.R.drawable.ic_input_delete);
                } else if (item instanceof EmoticonEntity) {
                    viewHolder.iv_emoticon.setImageDrawable(
                            getEmoticonDrawable(parent.getContext(), ((EmoticonEntity) item).getContent()));
                } else if (item instanceof EmojiBean) {
                    EmojiBean emoji = (EmojiBean) item;
                    if (emoji.icon != 0) {
                        viewHolder.iv_emoticon.setImageResource(emoji.icon);
                    } else {
                        viewHolder.iv_emoticon.setImageDrawable(textDrawable(parent.getContext(), emoji.emoji, 0));
                    }
                } else {
                    viewHolder.iv_emoticon.setImageDrawable(null);
                    return;
                }
                viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onEmoticonClick(item, Constants.EMOTICON_CLICK_TEXT, isDelBtn);
                        }
                    }
                });
            }
        };
    }

    /**
     * The delete key of the emoticon panel: removes what stands just before the cursor, a whole
     * emoticon tag at once, otherwise one character (a whole emoji when it is one). With a
     * selection, the selection is removed.
     */
    public static void delClick(EditText editText) {
        if (editText == null) {
            return;
        }
        Editable text = editText.getText();
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (text == null || end < 0) {
            return;
        }
        if (start != end) {
            text.delete(Math.min(start, end), Math.max(start, end));
            return;
        }
        if (end == 0) {
            return;
        }
        int from = end - Character.charCount(Character.codePointBefore(text, end));
        if (text.charAt(end - 1) == ']') {
            int open = TextUtils.lastIndexOf(text, '[', end - 1);
            if (open >= 0 && DefXhsEmoticons.sXhsEmoticonHashMap.containsKey(
                    text.subSequence(open, end).toString())) {
                from = open;
            }
        }
        text.delete(Math.max(0, from), end);
    }

    /**
     * Shows content in tv with its emoticon tags as pictures sized to the text.
     */
    public static void spannableEmoticonFilter(TextView tv, String content) {
        if (content == null) {
            tv.setText(null);
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        applyEmoticonSpans(tv.getContext(), builder, EmoticonsKeyboardUtils.getFontHeight(tv));
        tv.setText(builder);
    }

    /** Puts a picture span on every known tag of text, replacing the spans put there before. */
    static void applyEmoticonSpans(Context context, Spannable text, int size) {
        for (EmoticonSpan old : text.getSpans(0, text.length(), EmoticonSpan.class)) {
            text.removeSpan(old);
        }
        Matcher matcher = TAG_PATTERN.matcher(text);
        while (matcher.find()) {
            Drawable drawable = getEmoticonDrawable(context, matcher.group());
            if (drawable != null) {
                drawable.setBounds(0, 0, size, size);
                text.setSpan(new EmoticonSpan(drawable), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * The picture of an emoticon tag such as "[微笑]", or null for text that is no known tag.
     */
    public static Drawable getEmoticonDrawable(Context context, String tag) {
        String file = tag == null ? null : DefXhsEmoticons.sXhsEmoticonHashMap.get(tag);
        if (file == null) {
            return null;
        }
        Drawable.ConstantState cached = DRAWABLE_CACHE.get(tag);
        if (cached != null) {
            return cached.newDrawable(context.getResources());
        }
        Drawable drawable = null;
        int id = resourceId(context, file);
        if (id != 0) {
            try {
                drawable = context.getResources().getDrawable(id);
            } catch (Resources.NotFoundException ignored) {
                drawable = null;
            }
        }
        if (drawable == null) {
            // The first character of the name inside the brackets, e.g. "微" for "[微笑]".
            drawable = textDrawable(context, tag.substring(1, 2), Color.parseColor("#FFCC33"));
        }
        if (drawable.getConstantState() != null) {
            DRAWABLE_CACHE.put(tag, drawable.getConstantState());
        }
        return drawable;
    }

    /** Id of the drawable named like file without its extension, or 0. */
    private static int resourceId(Context context, String file) {
        int dot = file.indexOf('.');
        String name = dot >= 0 ? file.substring(0, dot) : file;
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /** A square picture of text, on a round background of the given colour (0 for none). */
    private static Drawable textDrawable(Context context, String text, int background) {
        int size = EmoticonsKeyboardUtils.dip2px(context, 32);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (background != 0) {
            paint.setColor(background);
            canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
            paint.setColor(Color.parseColor("#7A4B00"));
            paint.setTextSize(size * 0.5f);
        } else {
            paint.setColor(Color.BLACK);
            paint.setTextSize(size * 0.75f);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        canvas.drawText(text, size / 2f, size / 2f - (fm.ascent + fm.descent) / 2f, paint);
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
