/*
 * Empty BaseQuestion subclass used as the element type of the "question" list.
 */
package com.syrorex.gaozhongapp.listening.base.request.resp.exam.examdetail;

import com.syrorex.gaozhongapp.listening.activity.exam.adapter.bean.question.BaseQuestion;

public class Question extends BaseQuestion {
}
