package gpt.edu.vellavio.cn.base
