/*
 * Empty BaseQuestion subclass that Gson builds for each "question1" element.
 */
package com.syrorex.gaozhongapp.listening.base.request.resp.exam.examdetail;

import com.syrorex.gaozhongapp.listening.activity.exam.adapter.bean.question.BaseQuestion;

public class Question1 extends BaseQuestion {

}
