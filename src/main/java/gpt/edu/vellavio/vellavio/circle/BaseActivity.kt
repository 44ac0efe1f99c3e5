package gpt.edu.vellavio.vellavio.circle

import androidx.appcompat.app.AppCompatActivity

/** The circle library's base screen, as TranslucentASRActivity uses it: no binding, no layout. */
open class BaseActivity : AppCompatActivity()
