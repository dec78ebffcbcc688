/*
 * libsqliteXOXO: the designer's template generator behind DatabaseHandler.createTemplates.
 * For each sticker of the chosen industries (INDUSTRY_STICKERS) it writes one design of type
 * SAMPLE into TEMPLATES, with a COMPONENT_INFO row for the sticker and TEXT_INFO rows for the
 * company name and tag line in a font of the chosen family (FONTSMASTER), coloured after the
 * sticker (STICKERMASTER). Earlier SAMPLE designs that are not favourites are replaced. Returns the number
 * of designs made, 0 on any failure (nothing is kept then).
 */
#include <jni.h>
#include <sqlite3.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_ITEMS 64

typedef struct {
    char *items[MAX_ITEMS];
    int count;
} list_t;

/* A sticker of an industry with its colours from STICKERMASTER. */
typedef struct {
    char *res_id;
    unsigned int primary, background;
} sticker_t;

static void list_free(list_t *list) {
    for (int i = 0; i < list->count; i++) {
        free(list->items[i]);
    }
    list->count = 0;
}

/* Undoes SQL quoting: every '' becomes '. */
static char *unquote(const char *text, size_t length) {
    char *out = malloc(length + 1);
    size_t j = 0;
    for (size_t i = 0; i < length; i++) {
        out[j++] = text[i];
        if (text[i] == '\'' && i + 1 < length && text[i + 1] == '\'') {
            i++;
        }
    }
    out[j] = '\0';
    return out;
}

/* Splits a quoted SQL list such as ('Food','Kid''s') into its words. */
static void parse_words(const char *words, list_t *list) {
    const char *p = words;
    while (*p && list->count < MAX_ITEMS) {
        if (*p != '\'') {
            p++;
            continue;
        }
        const char *start = ++p;
        while (*p && !(*p == '\'' && p[1] != '\'')) {
            p += (*p == '\'') ? 2 : 1;
        }
        list->items[list->count++] = unquote(start, (size_t) (p - start));
        if (*p) {
            p++;
        }
    }
}

/* A Java string as UTF-8; the company name and tag line come SQL-quoted and are unquoted. */
static char *get_string(JNIEnv *env, jstring value, int quoted) {
    if (value == NULL) {
        return strdup("");
    }
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    char *copy = quoted ? unquote(chars, strlen(chars)) : strdup(chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
    return copy;
}

/* A colour stored as hex text ("ffffff", "#ffffff") as an opaque ARGB int. */
static unsigned int parse_hex_color(const char *text, unsigned int fallback) {
    if (text == NULL || *text == '\0') {
        return fallback;
    }
    if (*text == '#') {
        text++;
    }
    char *end;
    unsigned long value = strtoul(text, &end, 16);
    return *end == '\0' ? (unsigned int) (0xFF000000UL | value) : fallback;
}

static void load_fonts(sqlite3 *db, const char *family, list_t *fonts) {
    sqlite3_stmt *stmt;
    if (sqlite3_prepare_v2(db, "SELECT FontName FROM FONTSMASTER WHERE Type = ? ORDER BY Seq",
            -1, &stmt, NULL) == SQLITE_OK) {
        sqlite3_bind_text(stmt, 1, family, -1, SQLITE_TRANSIENT);
        while (fonts->count < MAX_ITEMS && sqlite3_step(stmt) == SQLITE_ROW) {
            const char *name = (const char *) sqlite3_column_text(stmt, 0);
            if (name != NULL && *name != '\0') {
                fonts->items[fonts->count++] = strdup(name);
            }
        }
        sqlite3_finalize(stmt);
    }
    if (fonts->count == 0) {
        fonts->items[fonts->count++] = strdup("default");
    }
}

static int exec(sqlite3 *db, const char *sql) {
    return sqlite3_exec(db, sql, NULL, NULL, NULL) == SQLITE_OK;
}

static int insert_text(sqlite3 *db, sqlite3_int64 template_id, const char *text, const char *font,
        unsigned int color, int x, int y, int w, int h, int order) {
    sqlite3_stmt *stmt;
    int ok = sqlite3_prepare_v2(db, "INSERT INTO TEXT_INFO (TEMPLATE_ID, TEXT, FONT_NAME,"
            " TEXT_COLOR, TEXT_ALPHA, SHADOW_COLOR, SHADOW_PROG, BG_DRAWABLE, BG_COLOR, BG_ALPHA,"
            " POS_X, POS_Y, WIDHT, HEIGHT, ROTATION, TYPE, ORDER_, XROTATEPROG, YROTATEPROG,"
            " ZROTATEPROG, CURVEPROG, FIELD_ONE, FIELD_TWO, FIELD_THREE, FIELD_FOUR, TEXT_GRAVITY)"
            " VALUES (?, ?, ?, ?, 100, 0, 0, '0', 0, 0, ?, ?, ?, ?, 0, 'TEXT', ?, 45, 45, 180, 250,"
            " 0, '', '', '', 'C')", -1, &stmt, NULL) == SQLITE_OK;
    if (ok) {
        sqlite3_bind_int64(stmt, 1, template_id);
        sqlite3_bind_text(stmt, 2, text, -1, SQLITE_TRANSIENT);
        sqlite3_bind_text(stmt, 3, font, -1, SQLITE_TRANSIENT);
        sqlite3_bind_int(stmt, 4, (int) color);
        sqlite3_bind_int(stmt, 5, x);
        sqlite3_bind_int(stmt, 6, y);
        sqlite3_bind_int(stmt, 7, w);
        sqlite3_bind_int(stmt, 8, h);
        sqlite3_bind_int(stmt, 9, order);
        ok = sqlite3_step(stmt) == SQLITE_DONE;
    }
    sqlite3_finalize(stmt);
    return ok;
}

/*
 * One design on a width x width canvas. Even designs stack the sticker over the two lines, odd
 * ones put the sticker on the left and the lines on the right. Every third design is free.
 */
static int insert_design(sqlite3 *db, int n, const char *industry, sticker_t sticker,
        const char *company, const char *tagline, const char *font, const char *family,
        int width, float density) {
    sqlite3_stmt *stmt;
    char size[16], color[16];
    snprintf(size, sizeof size, "%d", width);
    snprintf(color, sizeof color, "%06X", sticker.background & 0xFFFFFF);
    /* The tag line is grey, light on a dark background; the name takes the sticker's colour. */
    unsigned int bg = sticker.background;
    int dark = ((bg >> 16 & 0xFF) * 299 + (bg >> 8 & 0xFF) * 587 + (bg & 0xFF) * 114) < 128000;
    unsigned int line_color = dark ? 0xFFDDDDDD : 0xFF444444;
    unsigned int name_color = sticker.primary == bg ? line_color : sticker.primary;
    int ok = sqlite3_prepare_v2(db, "INSERT INTO TEMPLATES (THUMB_URI, FRAME_NAME, RATIO,"
            " PROFILE_TYPE, SEEK_VALUE, TYPE, TEMP_PATH, TEMP_COLOR, OVERLAY_NAME, OVERLAY_OPACITY,"
            " OVERLAY_BLUR, SHAP_NAME, TEMPLATE_STYLE, DESIGNER_WIDTH, DESIGNER_HEIGHT, FIELD_1,"
            " FIELD_2, FIELD_3, FREE_PAID, FAVORITE, INDUSTRY, FONT_STYLE, LOGO_STYLE)"
            " VALUES ('', '', '1:1', 'Color', '90', 'SAMPLE', '', ?, '', '0', '255', 'shape_square',"
            " '', ?, ?, '', '', '', ?, 'NO', ?, ?, ?)", -1, &stmt, NULL) == SQLITE_OK;
    if (ok) {
        sqlite3_bind_text(stmt, 1, color, -1, SQLITE_TRANSIENT);
        sqlite3_bind_text(stmt, 2, size, -1, SQLITE_TRANSIENT);
        sqlite3_bind_text(stmt, 3, size, -1, SQLITE_TRANSIENT);
        sqlite3_bind_text(stmt, 4, (n % 3 == 0) ? "FREE" : "PAID", -1, SQLITE_STATIC);
        sqlite3_bind_text(stmt, 5, industry, -1, SQLITE_TRANSIENT);
        sqlite3_bind_text(stmt, 6, family, -1, SQLITE_TRANSIENT);
        sqlite3_bind_text(stmt, 7, (n % 2 == 0) ? "STACKED" : "SIDE", -1, SQLITE_STATIC);
        ok = sqlite3_step(stmt) == SQLITE_DONE;
    }
    sqlite3_finalize(stmt);
    if (!ok) {
        return 0;
    }
    sqlite3_int64 template_id = sqlite3_last_insert_rowid(db);

    int min_line = (int) (40 * density);
    int sticker_x, sticker_y, sticker_size, text_x, text_width, name_y, name_height, line_y, line_height;
    if (n % 2 == 0) {
        sticker_size = width / 2;
        sticker_x = (width - sticker_size) / 2;
        sticker_y = width / 12;
        text_x = width / 20;
        text_width = width - 2 * text_x;
        name_y = sticker_y + sticker_size;
        name_height = width / 5 > min_line ? width / 5 : min_line;
        line_y = name_y + name_height;
        line_height = width / 8 > min_line ? width / 8 : min_line;
    } else {
        sticker_size = width * 2 / 5;
        sticker_x = width / 20;
        sticker_y = (width - sticker_size) / 2;
        text_x = sticker_x + sticker_size;
        text_width = width - text_x - width / 20;
        name_height = width / 6 > min_line ? width / 6 : min_line;
        line_height = width / 9 > min_line ? width / 9 : min_line;
        name_y = (width - name_height - line_height) / 2;
        line_y = name_y + name_height;
    }

    ok = sqlite3_prepare_v2(db, "INSERT INTO COMPONENT_INFO (TEMPLATE_ID, POS_X, POS_Y, WIDHT,"
            " HEIGHT, ROTATION, Y_ROTATION, RES_ID, TYPE, ORDER_, STC_COLOR, STC_OPACITY,"
            " XROTATEPROG, YROTATEPROG, ZROTATEPROG, STC_SCALE, STKR_PATH, COLORTYPE, STC_HUE,"
            " FIELD_ONE, FIELD_TWO, FIELD_THREE, FIELD_FOUR)"
            " VALUES (?, ?, ?, ?, ?, 0, 0, ?, 'STICKER', 0, 0, 100, 45, 45, 180, 10, '', 'colored',"
            " 1, 0, '', '', '')", -1, &stmt, NULL) == SQLITE_OK;
    if (ok) {
        sqlite3_bind_int64(stmt, 1, template_id);
        sqlite3_bind_int(stmt, 2, sticker_x);
        sqlite3_bind_int(stmt, 3, sticker_y);
        sqlite3_bind_int(stmt, 4, sticker_size);
        sqlite3_bind_int(stmt, 5, sticker_size);
        sqlite3_bind_text(stmt, 6, sticker.res_id, -1, SQLITE_TRANSIENT);
        ok = sqlite3_step(stmt) == SQLITE_DONE;
    }
    sqlite3_finalize(stmt);

    ok = ok && insert_text(db, template_id, company, font, name_color, text_x, name_y, text_width, name_height, 1);
    if (ok && *tagline != '\0') {
        ok = insert_text(db, template_id, tagline, font, line_color, text_x, line_y, text_width, line_height, 2);
    }
    return ok;
}

static int generate(sqlite3 *db, const char *company, const char *tagline, const char *words,
        const char *family, int width, float density) {
    list_t industries = {0}, fonts = {0};
    int made = 0, ok;

    parse_words(words, &industries);
    load_fonts(db, family, &fonts);

    ok = exec(db, "DELETE FROM COMPONENT_INFO WHERE TEMPLATE_ID IN (SELECT TEMPLATE_ID FROM"
                " TEMPLATES WHERE TYPE = 'SAMPLE' AND IFNULL(FAVORITE, '') != 'YES')")
            && exec(db, "DELETE FROM TEXT_INFO WHERE TEMPLATE_ID IN (SELECT TEMPLATE_ID FROM"
                " TEMPLATES WHERE TYPE = 'SAMPLE' AND IFNULL(FAVORITE, '') != 'YES')")
            && exec(db, "DELETE FROM TEMPLATES WHERE TYPE = 'SAMPLE'"
                " AND IFNULL(FAVORITE, '') != 'YES'");

    sqlite3_stmt *stmt;
    for (int i = 0; ok && i < industries.count; i++) {
        ok = sqlite3_prepare_v2(db, "SELECT I.resID, S.PrimaryColor, S.FutureText3"
                " FROM INDUSTRY_STICKERS I LEFT JOIN STICKERMASTER S ON S.resID = I.resID"
                " WHERE I.Industry = ? ORDER BY I.id", -1, &stmt, NULL) == SQLITE_OK;
        if (!ok) {
            break;
        }
        sqlite3_bind_text(stmt, 1, industries.items[i], -1, SQLITE_TRANSIENT);
        sticker_t stickers[MAX_ITEMS];
        int count = 0;
        while (count < MAX_ITEMS && sqlite3_step(stmt) == SQLITE_ROW) {
            const char *res = (const char *) sqlite3_column_text(stmt, 0);
            if (res != NULL && *res != '\0') {
                stickers[count].res_id = strdup(res);
                stickers[count].primary = sqlite3_column_type(stmt, 1) == SQLITE_NULL
                        ? 0xFF000000 : (unsigned int) sqlite3_column_int(stmt, 1);
                stickers[count].background = parse_hex_color(
                        (const char *) sqlite3_column_text(stmt, 2), 0xFFFFFFFF);
                count++;
            }
        }
        sqlite3_finalize(stmt);
        for (int s = 0; s < count; s++) {
            if (ok) {
                ok = insert_design(db, made, industries.items[i], stickers[s], company, tagline,
                        fonts.items[made % fonts.count], family, width, density);
                made += ok;
            }
            free(stickers[s].res_id);
        }
    }
    list_free(&industries);
    list_free(&fonts);
    return ok ? made : -1;
}

JNIEXPORT jint JNICALL Java_com_dorvinia_dorratra_create_DatabaseHandler_createTemplates(
        JNIEnv *env, jobject self, jobject context, jstring database_path, jstring company_name,
        jstring tag_line, jstring words, jstring font_name, jstring image_name,
        jint input_width, jfloat density) {
    (void) self;
    (void) context;
    (void) image_name;
    char *path = get_string(env, database_path, 0);
    char *company = get_string(env, company_name, 1);
    char *tagline = get_string(env, tag_line, 1);
    char *family = get_string(env, font_name, 0);
    const char *list = words == NULL ? NULL : (*env)->GetStringUTFChars(env, words, NULL);
    int made = 0;

    sqlite3 *db = NULL;
    if (list != NULL && sqlite3_open_v2(path, &db, SQLITE_OPEN_READWRITE, NULL) == SQLITE_OK) {
        sqlite3_busy_timeout(db, 5000);
        if (exec(db, "BEGIN IMMEDIATE")) {
            made = generate(db, company, tagline, list, family, input_width, density);
            if (made > 0) {
                made = exec(db, "COMMIT") ? made : 0;
            } else {
                exec(db, "ROLLBACK");
                made = 0;
            }
        }
    }
    sqlite3_close(db);
    if (list != NULL) {
        (*env)->ReleaseStringUTFChars(env, words, list);
    }
    free(path);
    free(company);
    free(tagline);
    free(family);
    return made;
}
