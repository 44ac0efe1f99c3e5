/*
 * Renders Markdown into TextViews with Markwon, keeping one lazily built Markwon and one Prism4j
 * highlighter in this object's fields. getMarkwon builds the Markwon on its first call with HTML,
 * image, table, linkify, strikethrough and syntax-highlight plugins. It also adds a plugin that
 * sets theme colors and attaches RoundedCodeBlockSpan to fenced and indented code blocks, and
 * setMarkdownText renders through that instance. The highlighter asks its locator for a grammar by
 * code-block language, and the locator maps names to hand-written regex grammars with a default
 * fallback. clearCache drops both cached objects, so the next getMarkwon call builds them again.
 */
package gpt.edu.vellavio.cn.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.text.Spanned
import android.text.style.LineBackgroundSpan
import android.widget.TextView

import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.application.MyApp

import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.Markwon
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.MarkwonSpansFactory
import io.noties.markwon.RenderProps
import io.noties.markwon.SpanFactory
import io.noties.markwon.core.MarkwonTheme
import io.noties.markwon.ext.strikethrough.StrikethroughPlugin
import io.noties.markwon.ext.tables.TablePlugin
import io.noties.markwon.ext.tables.TableTheme
import io.noties.markwon.html.HtmlPlugin
import io.noties.markwon.image.ImagesPlugin
import io.noties.markwon.linkify.LinkifyPlugin
import io.noties.markwon.syntax.Prism4jThemeDarkula
import io.noties.markwon.syntax.SyntaxHighlightPlugin
import io.noties.prism4j.GrammarLocator
import io.noties.prism4j.Prism4j
import io.noties.prism4j.Prism4j.Grammar
import io.noties.prism4j.Prism4j.grammar
import io.noties.prism4j.Prism4j.pattern
import io.noties.prism4j.Prism4j.token

import org.commonmark.node.FencedCodeBlock
import org.commonmark.node.IndentedCodeBlock

import kotlin.text.Regex
import kotlin.text.RegexOption

/**
 * Markdown 工具类
 * 使用 Markwon 实现 Markdown 文本渲染
 */
public object MarkdownUtils {

    /**
     * Cached after the first getMarkwon call and reused by every later call until clearCache sets
     * it back to null. The lint suppression covers keeping an object built from a Context in this
     * object's static field.
     */
    @SuppressLint("StaticFieldLeak")
    private var markwon: Markwon? = null

    /**
     * Corner radius in canvas pixels given to every RoundedCodeBlockSpan. Only the outer corners
     * of a whole block use it, as chosen in drawBackground.
     */
    private const val CODE_BLOCK_RADIUS = 30f
    /**
     * Extra height in canvas pixels added above the first line and below the last line of a code
     * block's background.
     */
    private const val CODE_BLOCK_PADDING = 24f

    /**
     * Created lazily by getPrism4j and handed to the syntax-highlight plugin. It is cleared
     * together with markwon.
     */
    private var prism4j: Prism4j? = null


    /**
     * Returns the single cached Prism4j, creating it on first use with a locator that builds a
     * grammar from a code block's language name.
     */
    private fun getPrism4j(): Prism4j {
        if (prism4j == null) {
            prism4j = Prism4j(object : GrammarLocator {
                // The name is lowercased first, so "Kotlin" and "KOTLIN" both reach the Java
                // grammar. Any name not listed falls to the default grammar, so this never returns
                // null.
                override fun grammar(prism4j: Prism4j, language: String): Grammar? {
                    return when (language.lowercase()) {
                        "java", "kotlin", "kt" -> createJavaGrammar()
                        "javascript", "js" -> createJsGrammar()
                        "python", "py" -> createPythonGrammar()
                        "json" -> createJsonGrammar()
                        "xml", "html" -> createXmlGrammar()
                        "css" -> createCssGrammar()
                        "sql" -> createSqlGrammar()
                        "bash", "shell", "sh" -> createBashGrammar()
                        "c", "cpp", "c++" -> createCGrammar()
                        else -> createDefaultGrammar()
                    }
                }

                // Names the locator reports as known; each one also matches a branch of grammar
                // above.
                override fun languages(): Set<String> {
                    return mutableSetOf(
                        "java", "kotlin", "kt",
                        "javascript", "js",
                        "python", "py",
                        "json",
                        "xml", "html",
                        "css",
                        "sql",
                        "bash", "shell", "sh",
                        "c", "cpp"
                    )
                }
            })
        }
        // Non-null here because the branch above has just assigned it whenever it was null.
        return prism4j!!
    }

    /**
     * Shared by java, kotlin and kt, so the keyword list mixes Java words with Kotlin ones such as
     * fun, val and suspend. Prism4j tries tokens in the listed order and skips text an earlier
     * token already claimed. That is why comments and strings come first, so keywords inside them
     * stay uncolored. It is also why Foo( becomes a function token and not a class-name token.
     */
    private fun createJavaGrammar(): Grammar {
        return grammar(
            "java",
            // 注释
            token("comment", pattern(Regex("//.*|/\\*[\\s\\S]*?\\*/").toPattern())),
            // 字符串
            token("string", pattern(Regex("\"(?:\\\\.|[^\"\\\\])*\"").toPattern())),
            // 关键字
            token(
                "keyword",
                pattern(
                    Regex(
                        "\\b(abstract|assert|boolean|break|byte|case|catch|char|class|const|" +
                                "continue|default|do|double|else|enum|extends|final|finally|float|" +
                                "for|goto|if|implements|import|instanceof|int|interface|long|native|" +
                                "new|null|package|private|protected|public|return|short|static|strictfp|" +
                                "super|switch|synchronized|this|throw|throws|transient|try|var|void|" +
                                "volatile|while|fun|val|var|object|companion|data|sealed|suspend|" +
                                "inline|lateinit|override|open|internal)\\b"
                    ).toPattern()
                )
            ),
            // 数字
            token("number", pattern(Regex("\\b\\d+(\\.\\d+)?[fFdDlL]?\\b").toPattern())),
            // 布尔值
            token("boolean", pattern(Regex("\\b(true|false)\\b").toPattern())),
            // 方法调用
            token("function", pattern(Regex("\\b[a-zA-Z_][a-zA-Z0-9_]*(?=\\()").toPattern())),
            // 注解
            token("annotation", pattern(Regex("@\\w+").toPattern())),
            // 类名
            token("class-name", pattern(Regex("\\b[A-Z][a-zA-Z0-9_]*\\b").toPattern())),
            // 运算符
            token("operator", pattern(Regex("[+\\-*/%=<>!&|^~?:]+").toPattern())),
            // 标点
            token("punctuation", pattern(Regex("[{}\\[\\]();,.]").toPattern()))
        )
    }

    /**
     * JavaScript grammar for js and javascript. In the operator token, a run of three dots is
     * taken as one operator before the later punctuation token can claim each dot separately.
     */
    private fun createJsGrammar(): Grammar {
        return grammar(
            "javascript",
            token("comment", pattern(Regex("//.*|/\\*[\\s\\S]*?\\*/").toPattern())),
            token("string", pattern(Regex("[\"'`](?:\\\\.|[^\"'`\\\\])*[\"'`]").toPattern())),
            token(
                "keyword",
                pattern(
                    Regex(
                        "\\b(async|await|break|case|catch|class|const|continue|debugger|default|" +
                                "delete|do|else|export|extends|finally|for|from|function|get|if|" +
                                "import|in|instanceof|let|new|null|of|return|set|static|super|" +
                                "switch|this|throw|try|typeof|undefined|var|void|while|with|yield)\\b"
                    ).toPattern()
                )
            ),
            token("number", pattern(Regex("\\b\\d+(\\.\\d+)?\\b").toPattern())),
            token("boolean", pattern(Regex("\\b(true|false)\\b").toPattern())),
            token("function", pattern(Regex("\\b[a-zA-Z_$][a-zA-Z0-9_$]*(?=\\()").toPattern())),
            token("operator", pattern(Regex("[+\\-*/%=<>!&|^~?:]+|=>|\\.\\.\\.?").toPattern())),
            token("punctuation", pattern(Regex("[{}\\[\\]();,.]").toPattern()))
        )
    }

    /**
     * Python grammar. Triple-quoted strings are tried before single-line quotes, so a docstring
     * spanning several lines becomes one string token. True, False and None count as keywords
     * here. The builtin token comes before the generic function token, so print( is colored as
     * builtin, not function.
     */
    private fun createPythonGrammar(): Grammar {
        return grammar(
            "python",
            token("comment", pattern(Regex("#.*").toPattern())),
            token(
                "string",
                pattern(Regex("\"\"\"[\\s\\S]*?\"\"\"|'''[\\s\\S]*?'''|[\"'](?:\\\\.|[^\"'\\\\])*[\"']").toPattern())
            ),
            token(
                "keyword",
                pattern(
                    Regex(
                        "\\b(and|as|assert|async|await|break|class|continue|def|del|elif|" +
                                "else|except|finally|for|from|global|if|import|in|is|lambda|" +
                                "None|nonlocal|not|or|pass|raise|return|try|while|with|yield|" +
                                "True|False)\\b"
                    ).toPattern()
                )
            ),
            token(
                "builtin",
                pattern(
                    Regex(
                        "\\b(print|len|range|str|int|float|list|dict|set|tuple|type|" +
                                "isinstance|input|open|sorted|map|filter|zip|enumerate)\\b"
                    ).toPattern()
                )
            ),
            token("number", pattern(Regex("\\b\\d+(\\.\\d+)?\\b").toPattern())),
            token("function", pattern(Regex("\\b[a-zA-Z_][a-zA-Z0-9_]*(?=\\()").toPattern())),
            token("decorator", pattern(Regex("@\\w+").toPattern())),
            token("operator", pattern(Regex("[+\\-*/%=<>!&|^~:]+").toPattern())),
            token("punctuation", pattern(Regex("[{}\\[\\]();,.]").toPattern()))
        )
    }

    /**
     * JSON grammar. property is listed before string, so in "name": 1 the quoted key followed by a
     * colon becomes a property token, and only values fall to string.
     */
    private fun createJsonGrammar(): Grammar {
        return grammar(
            "json",
            token("property", pattern(Regex("\"[^\"]*\"(?=\\s*:)").toPattern())),
            token("string", pattern(Regex("\"(?:\\\\.|[^\"\\\\])*\"").toPattern())),
            token(
                "number",
                pattern(Regex("-?\\b\\d+(\\.\\d+)?([eE][+-]?\\d+)?\\b").toPattern())
            ),
            token("boolean", pattern(Regex("\\b(true|false)\\b").toPattern())),
            token("null", pattern(Regex("\\bnull\\b").toPattern())),
            token("punctuation", pattern(Regex("[{}\\[\\]:,]").toPattern()))
        )
    }

    /**
     * Markup grammar for xml and html. The tag token covers only the bracket and name, such as
     * <div or </div. An attribute name is matched together with its leading whitespace when =
     * follows it, and an attribute value includes its = sign.
     */
    private fun createXmlGrammar(): Grammar {
        return grammar(
            "xml",
            token("comment", pattern(Regex("<!--[\\s\\S]*?-->").toPattern())),
            token("tag", pattern(Regex("</?[a-zA-Z][a-zA-Z0-9_:-]*").toPattern())),
            token("attr-name", pattern(Regex("\\s[a-zA-Z][a-zA-Z0-9_:-]*(?==)").toPattern())),
            token("attr-value", pattern(Regex("=\"[^\"]*\"|='[^']*'").toPattern())),
            token("punctuation", pattern(Regex("[<>/]").toPattern()))
        )
    }

    /**
     * CSS grammar. selector takes any brace-free run that ends before {, which is why it precedes
     * property. Property names are lowercase letters and hyphens followed by a colon, and units on
     * a number are optional.
     */
    private fun createCssGrammar(): Grammar {
        return grammar(
            "css",
            token("comment", pattern(Regex("/\\*[\\s\\S]*?\\*/").toPattern())),
            token("selector", pattern(Regex("[^{}]+(?=\\s*\\{)").toPattern())),
            token("property", pattern(Regex("[a-z-]+(?=\\s*:)").toPattern())),
            token("string", pattern(Regex("[\"'][^\"']*[\"']").toPattern())),
            token(
                "number",
                pattern(Regex("\\d+(\\.\\d+)?(px|em|rem|%|vh|vw)?").toPattern())
            ),
            token("color", pattern(Regex("#[0-9a-fA-F]{3,8}\\b").toPattern())),
            token("punctuation", pattern(Regex("[{}:;,]").toPattern()))
        )
    }

    /**
     * SQL grammar. Only the keyword pattern ignores case, so select and SELECT both match. Strings
     * use single quotes with '' as an escaped quote, so 'it''s' is one token.
     */
    private fun createSqlGrammar(): Grammar {
        return grammar(
            "sql",
            token("comment", pattern(Regex("--.*|/\\*[\\s\\S]*?\\*/").toPattern())),
            token("string", pattern(Regex("'(?:''|[^'])*'").toPattern())),
            token(
                "keyword",
                pattern(
                    Regex(
                        "\\b(SELECT|FROM|WHERE|INSERT|INTO|VALUES|UPDATE|SET|DELETE|" +
                                "CREATE|TABLE|ALTER|DROP|INDEX|JOIN|LEFT|RIGHT|INNER|OUTER|" +
                                "ON|AND|OR|NOT|NULL|IS|IN|LIKE|ORDER|BY|GROUP|HAVING|LIMIT|" +
                                "OFFSET|AS|DISTINCT|COUNT|SUM|AVG|MAX|MIN|CASE|WHEN|THEN|ELSE|" +
                                "END|UNION|ALL|EXISTS|BETWEEN|PRIMARY|KEY|FOREIGN|REFERENCES|" +
                                "UNIQUE|DEFAULT|AUTO_INCREMENT)\\b",
                        RegexOption.IGNORE_CASE
                    ).toPattern()
                )
            ),
            token("number", pattern(Regex("\\b\\d+(\\.\\d+)?\\b").toPattern())),
            token("operator", pattern(Regex("[=<>!]+|\\|\\||&&").toPattern())),
            token("punctuation", pattern(Regex("[(),.;]").toPattern()))
        )
    }

    /**
     * Shell grammar for bash, shell and sh. Common commands such as git or grep are treated as
     * keywords, and the variable token takes both the $NAME and ${...} forms.
     */
    private fun createBashGrammar(): Grammar {
        return grammar(
            "bash",
            token("comment", pattern(Regex("#.*").toPattern())),
            token("string", pattern(Regex("\"(?:\\\\.|[^\"\\\\])*\"|'[^']*'").toPattern())),
            token(
                "keyword",
                pattern(
                    Regex(
                        "\\b(if|then|else|elif|fi|for|while|do|done|case|esac|in|" +
                                "function|return|exit|echo|export|source|alias|unalias|" +
                                "cd|pwd|ls|mkdir|rm|cp|mv|cat|grep|find|chmod|chown|" +
                                "sudo|apt|yum|brew|npm|pip|git)\\b"
                    ).toPattern()
                )
            ),
            token(
                "variable",
                pattern(Regex("\\$[a-zA-Z_][a-zA-Z0-9_]*|\\$\\{[^}]+\\}").toPattern())
            ),
            token("operator", pattern(Regex("[|&;<>]+").toPattern())),
            token("punctuation", pattern(Regex("[()\\[\\]{}]").toPattern()))
        )
    }

    /**
     * Shared by c, cpp and c++, so the keyword list includes C++ words, and the number token also
     * accepts hex literals like 0xFF. The macro token takes a directive plus the rest of its line,
     * so #include <stdio.h> becomes one token because no earlier token matches any of it.
     */
    private fun createCGrammar(): Grammar {
        return grammar(
            "c",
            token("comment", pattern(Regex("//.*|/\\*[\\s\\S]*?\\*/").toPattern())),
            token("string", pattern(Regex("\"(?:\\\\.|[^\"\\\\])*\"").toPattern())),
            token(
                "keyword",
                pattern(
                    Regex(
                        "\\b(auto|break|case|char|const|continue|default|do|double|else|" +
                                "enum|extern|float|for|goto|if|inline|int|long|register|return|" +
                                "short|signed|sizeof|static|struct|switch|typedef|union|unsigned|" +
                                "void|volatile|while|class|public|private|protected|virtual|" +
                                "template|typename|namespace|using|try|catch|throw|new|delete|" +
                                "bool|true|false|nullptr)\\b"
                    ).toPattern()
                )
            ),
            token(
                "number",
                pattern(Regex("\\b\\d+(\\.\\d+)?[fFlLuU]*\\b|0x[0-9a-fA-F]+").toPattern())
            ),
            token("function", pattern(Regex("\\b[a-zA-Z_][a-zA-Z0-9_]*(?=\\()").toPattern())),
            token(
                "macro",
                pattern(Regex("#\\s*(include|define|ifdef|ifndef|endif|if|else|elif|undef|pragma)\\b.*").toPattern())
            ),
            token("operator", pattern(Regex("[+\\-*/%=<>!&|^~?:]+|->|\\.\\.\\.?").toPattern())),
            token("punctuation", pattern(Regex("[{}\\[\\]();,.]").toPattern()))
        )
    }

    /**
     * 创建默认语法规则
     */
    private fun createDefaultGrammar(): Grammar {
        return grammar(
            "default",
            token(
                "comment",
                pattern(Regex("//.*|#.*|/\\*[\\s\\S]*?\\*/").toPattern())
            ),
            token("string", pattern(Regex("[\"'](?:\\\\.|[^\"'\\\\])*[\"']").toPattern())),
            token(
                "keyword",
                pattern(
                    Regex(
                        "\\b(if|else|for|while|do|switch|case|break|continue|return|" +
                                "function|class|public|private|import|from|export|const|" +
                                "let|var|def|async|await|try|catch|finally|throw|new|" +
                                "null|true|false)\\b"
                    ).toPattern()
                )
            ),
            token("number", pattern(Regex("\\b\\d+(\\.\\d+)?\\b").toPattern())),
            token("function", pattern(Regex("\\b[a-zA-Z_][a-zA-Z0-9_]*(?=\\()").toPattern())),
            token("operator", pattern(Regex("[+\\-*/%=<>!&|^~?:]+").toPattern())),
            token("punctuation", pattern(Regex("[{}\\[\\]();,.]").toPattern()))
        )
    }




    /**
     * 获取 Markwon 实例
     * @param context 上下文
     * @return Markwon 实例
     */
    fun getMarkwon(context: Context): Markwon {
        // The instance is built only on the first call. Later calls return the cached one whatever
        // context they pass, until clearCache resets it.
        if (markwon == null) {

            // Read through the application's resources, not the given context. The same color
            // fills both inline code and the rounded block background.
            val codeBackgroundColor = getColor(R.color.color_f5f)

            // 表格主题配置
            val tableTheme = TableTheme.Builder()
                .tableBorderColor(Color.parseColor("#E0E0E0"))
                .tableBorderWidth(2)
                .tableCellPadding(24)
                .tableHeaderRowBackgroundColor(Color.parseColor("#F5F5F5"))
                .tableEvenRowBackgroundColor(Color.parseColor("#FAFAFA"))
                .tableOddRowBackgroundColor(Color.TRANSPARENT)
                .build()

            // The highlighter colors code with the Darkula theme. The anonymous plugin below then
            // overrides theme values and adds the code-block span factory.
            markwon = Markwon.builder(context)
                .usePlugin(HtmlPlugin.create())
                .usePlugin(ImagesPlugin.create())
                .usePlugin(TablePlugin.create(tableTheme))
                .usePlugin(LinkifyPlugin.create())
                .usePlugin(StrikethroughPlugin.create())
                .usePlugin(
                    SyntaxHighlightPlugin.create(
                        getPrism4j(),
                        Prism4jThemeDarkula.create()
                    )
                )
                .usePlugin(object : AbstractMarkwonPlugin() {
                    // codeBlockBackgroundColor is transparent, so the visible block background is
                    // the rounded one drawn by RoundedCodeBlockSpan. codeTextSize gets a fixed 60,
                    // with no density scaling done here.
                    override fun configureTheme(builder: MarkwonTheme.Builder) {
                        builder
                            .codeBlockBackgroundColor(Color.TRANSPARENT)
                            .codeBackgroundColor(codeBackgroundColor)
                            .codeTextColor(Color.parseColor("#A9B7C6"))
                            .codeTextSize(60)
                            // 标题间距
                            .headingBreakHeight(12)
                            // 链接颜色
                            .linkColor(Color.parseColor("#6897BB"))
                            // 引用颜色和宽度
                            .blockQuoteColor(Color.parseColor("#629755"))
                            .blockQuoteWidth(20)

                            // 分割线颜色
                            .thematicBreakColor(Color.parseColor("#606366"))
                    }

                    // One factory serves both kinds of block and creates a new span object for
                    // every code block rendered by this Markwon.
                    override fun configureSpansFactory(builder: MarkwonSpansFactory.Builder) {
                        // 围栏代码块和缩进代码块共用同一种圆角背景 Span
                        val factory = SpanFactory { _: MarkwonConfiguration, _: RenderProps -> RoundedCodeBlockSpan(codeBackgroundColor, CODE_BLOCK_RADIUS, CODE_BLOCK_PADDING) }
                        // appendFactory keeps any factory already registered for the node type and
                        // adds this one. The rounded background is therefore drawn alongside the
                        // standard code block spans.
                        builder.appendFactory(FencedCodeBlock::class.java, factory)
                        builder.appendFactory(IndentedCodeBlock::class.java, factory)
                    }
                })

                .build()
        }
        // Non-null here because the first call assigned it above.
        return markwon!!
    }

    /**
     * 设置 Markdown 文本
     * @param textView 目标 TextView
     * @param markdown Markdown 文本
     * @param context 上下文
     */
    fun setMarkdownText(textView: TextView, markdown: String, context: Context) {
        // Goes through the cached Markwon, so whichever call comes first decides which context
        // built it. setMarkdown parses the text and sets the styled result on the view.
        val markwon = getMarkwon(context)
        markwon.setMarkdown(textView, markdown)
    }

    /**
     * 清理缓存
     */
    fun clearCache() {
        // Both fields are dropped together, so the next getMarkwon call rebuilds Markwon and,
        // through getPrism4j, a new highlighter. Text already set on views keeps its spans.
        markwon = null
        prism4j = null
    }

    /**
     * Resolves a color resource through the application instance, so no caller context is needed.
     * It supplies the code background color.
     */
    fun getColor(id: Int): Int {

        return MyApp.instance.resources.getColor(id)
    }


    /**
     * 圆角代码块背景 Span
     * 支持整体代码块的圆角背景
     */
    class RoundedCodeBlockSpan(
        private val backgroundColor: Int,
        private val radius: Float,
        private val padding: Float
    ) : LineBackgroundSpan {

        /**
         * One paint per span, filled and antialiased so the rounded corners draw smoothly.
         */
        private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = backgroundColor
            style = Paint.Style.FILL
        }

        /**
         * Reused by every drawBackground call instead of being allocated for each line. Their
         * contents are rebuilt on each call.
         */
        private val rect = RectF()
        private val path = Path()

        private var firstLineTop = -1f
        private var lastLineBottom = -1f

        /**
         * Called once for each line the span covers. The factory creates a new span per code
         * block, so this span's own start and end mark that block's bounds. Each line compares its
         * range against those bounds to decide which corners to round and where to add padding.
         */
        override fun drawBackground(
            canvas: Canvas,
            paint: Paint,
            left: Int,
            right: Int,
            top: Int,
            baseline: Int,
            bottom: Int,
            text: CharSequence,
            start: Int,
            end: Int,
            lineNumber: Int
        ) {
            // Span positions can only be read from Spanned text; for any other text, nothing is
            // drawn.
            if (text !is Spanned) return

            val spanStart = text.getSpanStart(this)
            val spanEnd = text.getSpanEnd(this)

            // A negative position means this span is not attached to the text being drawn, so
            // there is no block range to compare against.
            if (spanStart < 0 || spanEnd < 0) return

            // 判断是否是第一行或最后一行
            val isFirstLine = start <= spanStart
            // A line counts as the last line only when its end is not below the span end.
            // For a span over "a\nb\n" (0..4), line "a\n" (0..2) is not last, and line
            // "b\n" (2..4) is last because its end is not below 4.
            val isLastLine = end >= spanEnd

            // 第一行添加顶部 padding，最后一行添加底部 padding
            val drawTop = top - if (isFirstLine) padding else 0f
            // For example, a one-line block with top 100 and bottom 140 is both first and last, so
            // with padding 24 the rectangle runs from 76 to 164. That extra area lies outside the
            // line's own top-to-bottom band, because this span adds no height to the line.
            val drawBottom = bottom + if (isLastLine) padding else 0f

            // The line's full horizontal range is used, so each line's rectangle lines up with
            // those above and below and together they form one continuous block.
            drawLeft = left.toFloat()
            drawRight = right.toFloat()

            // 构建圆角矩形
            rect.set(drawLeft, drawTop, drawRight, drawBottom)

            // path is a shared field and must be emptied before each line. Otherwise shapes from
            // earlier lines would stay in it and be filled again.
            path.reset()

            // 使用 Path 绘制自定义圆角
            val radii = when {
                // Radii come in x,y pairs for the top-left, top-right, bottom-right and
                // bottom-left corners. A block of only one line rounds all four.
                isFirstLine && isLastLine -> floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
                // On the first of several lines only the top two corners are rounded, so its
                // bottom edge meets the next line's rectangle flush.
                isFirstLine -> floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
                // On the last line only the bottom corners are rounded. Middle lines fall to the
                // else branch and keep square corners.
                isLastLine -> floatArrayOf(0f, 0f, 0f, 0f, radius, radius, radius, radius)
                else -> floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
            }

            path.addRoundRect(rect, radii, Path.Direction.CW)
            canvas.drawPath(path, bgPaint)
        }

        /**
         * Left and right edges of the current line's rectangle, overwritten on every
         * drawBackground call before they are used.
         */
        private var drawLeft: Float = 0f
        private var drawRight: Float = 0f
    }
}
