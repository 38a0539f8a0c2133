/*
 * Runs a risk-tolerance questionnaire one question at a time. loadData takes the cached question
 * rows, and loadQuestions folds each run of rows sharing a number into one DaTiQuestion holding
 * that question's options and scores; the first question is then shown. The prev and next
 * listeners move questionIndex through showQuestion, which rebuilds the radio buttons, while the
 * option listener writes the checked position into the shown question's answer. So questionIndex
 * must point at the shown question whenever a button is checked. Finish sends every answer as a
 * letter and a score, and the reply's risk level is stored in AppContext and reported in a result
 * dialog.
 */
package com.fennovik.android.phone.jj.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.utils.FundCache;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.RequestMode;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.request.RequestDispatcher;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.fund.RiskAnswerMsg;
import com.fennovik.common.protocol.fund.RiskQuestionMsg;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.data.state.DialogState;
import com.fennovik.common.protocol.transport.NetRequest;
import com.fennovik.base.util.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 基金用户答题类——风险等级测试
 */
public class FundDaTiActivity extends FundQueryActivity
{

	/**
	 * Rows of one parsed message, read from FundCache when loadData runs; loadQuestions walks its
	 * count, numbers, titles, scores and options arrays index by index.
	 */
	private RiskQuestionMsg questionSet;// 题目数据
	/**
	 * Index into questions of the question on screen; the option listener writes the chosen answer
	 * into the question at this index.
	 */
	int questionIndex = 0;// 当前题序号
	TextView indexText;//第？题
	TextView questionText;//题目内容
	RadioGroup optionGroup;// 选项RadioGroup
	Button prevButton;
	Button nextButton;
	Button skipButton;//跳过
	Button finishButton;//完成
	/**
	 * One DaTiQuestion per distinct question number, in the order the rows arrive.
	 */
	List questions = new ArrayList();//题目集合
	List optionViews = new ArrayList(); // 题目选项控件

	/**
	 * Only the size of this set is used: it gives the number of questions shown in the counter and
	 * the number of answers submitted.
	 */
	HashSet groupCodes = new HashSet();// 题目表号，表号的个数即题目个数
	/**
	 * Rows per question, filled by loadQuestions; for row numbers 1,1,1,2,2 it ends as {3,2}.
	 */
	int groupSizes[];// 每题的选项个数


	public FundDaTiActivity()
	{
		currentIndex = 2011;
		setBottomEnabled(false);
	}

	final protected int getLayoutId() {
		return R.layout.fund_dati;
	}

	@Override
	protected final void initView() {
		super.initView();
		titleText.setText("用户答题");
		if (secondButton != null) {
			secondButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected final void requireLogin() {
	}

	protected final void loadData() {
		super.loadData();
		// The questions must already be cached, because the loop below reads questionSet.count at
		// once and a null here would fail.
		questionSet = FundCache.riskQuestions;
		this.indexText = (TextView) findViewById(R.id.dati_index);// 第？题题号
		this.questionText = (TextView) findViewById(R.id.dati_title);// 题目
		this.optionGroup = (RadioGroup) findViewById(R.id.dati_options);
		// The option listener is set before any button exists, so every later check updates
		// questions.get(questionIndex), including the check showQuestion makes to restore an
		// answer.
		optionGroup.setOnCheckedChangeListener(new DaTiOptionChangeListener(this,(byte)0));
		this.prevButton = (Button) findViewById(R.id.btn_prev);
		this.nextButton = (Button) findViewById(R.id.btn_next);
		this.skipButton = (Button) findViewById(R.id.btn_skip);
		this.finishButton = (Button) findViewById(R.id.btn_finish);
		this.finishButton.setOnClickListener(new DaTiFinishClickListener(this, (byte) 0));
		skipButton.setVisibility(View.GONE);
		// questionIndex is still 0 on first load, so the finish button starts hidden on the first
		// question.
		if (questionIndex == 0)
		{
			this.finishButton.setVisibility(View.GONE);
		}
		prevButton.setOnClickListener(new DaTiPrevClickListener(this, (byte) 0));
		nextButton.setOnClickListener(new DaTiNextClickListener(this, (byte) 0));
		
		for (int i = 0; i < questionSet.count; i++)
		{
			// 题目的编号
			System.out.println("biaohao:" + questionSet.numbers[i]);
		}

		// 分组显示
		loadQuestions(questionSet);
		// The counter divides by the number of distinct numbers, which equals questions.size()
		// because loadQuestions builds one entry per number; the first of five questions reads
		// 第1/5题.
		indexText.setText("第" + (questionIndex + 1) + "/" + groupCodes.size()+"题");
		questionText.setText(((DaTiQuestion) questions.get(questionIndex)).number
				+ "."
				+ ((DaTiQuestion) questions.get(questionIndex)).title);
		showOptions(questionIndex);
		// With a single question the first question is also the last, so finish shows and next
		// hides straight away.
		boolean last = questionIndex == questions.size() - 1;
		finishButton.setVisibility(last ? View.VISIBLE : View.GONE);
		nextButton.setVisibility(last ? View.GONE : View.VISIBLE);
		printQuestions();//遍历显示所有的题目
	}

	// 显示当前页（分组）的选项
	private void showOptions(int i)
	{
		// Appends one button per option of question i to whatever optionGroup already holds, so
		// callers clear the group first, as showQuestion does. Positions 0 to 8 are lettered A to
		// I, and child k then stands for answer k+1.
		RadioButton rbb;
		// 题的选择个数
		int gs = (((DaTiQuestion) questions.get(i)).options).length;
		for (int k = 0; k < gs; k++)
		{
			// 创建一个单选按钮
			rbb = new RadioButton(this);
			if (k == 0)
			{
				rbb.setText("A." + ((DaTiQuestion) questions.get(i)).options[k]);
			}
			else if (k == 1)
			{
				rbb.setText("B." + ((DaTiQuestion) questions.get(i)).options[k]);
			}
			else if (k == 2)
			{
				rbb.setText("C." + ((DaTiQuestion) questions.get(i)).options[k]);
			}
			else if (k == 3)
			{
				rbb.setText("D." + ((DaTiQuestion) questions.get(i)).options[k]);
			}
			else if (k == 4)
			{
				rbb.setText("E." + ((DaTiQuestion) questions.get(i)).options[k]);
			}
			else if (k == 5)
			{
				rbb.setText("F." + ((DaTiQuestion) questions.get(i)).options[k]);
			}
			else if (k == 6)
			{
				rbb.setText("G." + ((DaTiQuestion) questions.get(i)).options[k]);
			}
			else if (k == 7)
			{
				rbb.setText("H." + ((DaTiQuestion) questions.get(i)).options[k]);
			}
			else if (k == 8)
			{
				rbb.setText("I." + ((DaTiQuestion) questions.get(i)).options[k]);
			}
			rbb.setTextColor(Color.BLACK);
			optionGroup.addView(rbb,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

			optionViews.add(rbb);
		}
	}

	// 装配题目（分组之后）
	private void loadQuestions(RiskQuestionMsg questionSet)
	{
		// groupCodes 存放题目的表号
		short count = questionSet.count;
		// A HashSet keeps one entry per distinct number, so its size is the question count
		// whatever the order of the rows.
		for (int i = 0; i < count; i++)
		{
			groupCodes.add(questionSet.numbers[i]);
		}
		groupSizes = new int[groupCodes.size()];
		for (int k = 0; k < groupCodes.size(); k++)
		{
			groupSizes[k] = 0;
		}
		// Splits the rows into runs of equal consecutive numbers: begin marks where the next run
		// starts and num counts the current run. For numbers 1,1,1,2,2 the first pass stops at row
		// 2 with size 3 and begin 3, and the second pass runs to the end with size 2. The number
		// of passes equals the number of distinct values, so the rows of one number must be
		// adjacent for the sizes to match.
		int begin = 0, num = 1;
		for (int j = 0; j < groupCodes.size(); j++)
		{
			groupSizes[j] = num;
			for (int t = begin; t < count; t++)
			{
				// Stops at the last row, which has no successor to compare, and leaves the run's
				// size as counted so far.
				if (t + 1 > count - 1)
					break;
				if (!(questionSet.numbers[t]).equals(questionSet.numbers[t + 1]))
				{
					begin = t + 1;
					num = 1;
					break;
				}
				num++;
				groupSizes[j] = num;
			}
		}
		// Each question takes the next groupSizes[m] rows from startIndex, and option k and score
		// k come from row startIndex+k. Number and title are rewritten for each row, so they end
		// up taken from the run's last row.
		int startIndex = 0;
		for (int m = 0; m < groupCodes.size(); m++)
		{
			DaTiQuestion question = new DaTiQuestion(this,groupSizes[m]);
			for (int g = startIndex; g < groupSizes[m] + startIndex; g++)
			{
				question.answer = "";// 用户选择的结果
				question.number = questionSet.numbers[g];//题号
				question.title = questionSet.titles[g];//标题
				question.scores[g - startIndex] = questionSet.scores[g];//得分
				question.options[g - startIndex] = questionSet.options[g];//选项
			}
			startIndex += groupSizes[m];
			questions.add(question);
		}
	}

	// 前 count 题是否都已作答
	static boolean isAllAnswered(FundDaTiActivity activity, int count)
	{
		// Checks the first count questions in order and stops at the first empty answer. The next
		// listener passes questionIndex+1, so the shown question and every earlier one must be
		// answered; finish passes them all. A count of 0 returns true.
		for (int i = 0; i < count; i++)
		{
			if (((DaTiQuestion) activity.questions.get(i)).answer.equals(""))
			{
				return false;
			}
		}
		return true;
	}

	static void showOptionsOf(FundDaTiActivity activity, int index)
	{
		activity.showOptions(index);
	}

	// 当前选中项，得出选项字母
	private String[] buildAnswerLabels(int group)
	{
		// Turns the answer of each of the first group questions into its letter, with "1" giving A
		// and "9" giving I. These are the same letters showOptions printed beside the buttons.
		String[] labels = new String[group];
		for (int i = 0; i < group; i++)
		{
			if (((DaTiQuestion) questions.get(i)).answer.equals("1"))
			{
				labels[i] = "A";
			}
			else if (((DaTiQuestion) questions.get(i)).answer.equals("2"))
			{
				labels[i] = "B";
			}
			else if (((DaTiQuestion) questions.get(i)).answer.equals("3"))
			{
				labels[i] = "C";
			}
			else if (((DaTiQuestion) questions.get(i)).answer.equals("4"))
			{
				labels[i] = "D";
			}
			else if (((DaTiQuestion) questions.get(i)).answer.equals("5"))
			{
				labels[i] = "E";
			}
			else if (((DaTiQuestion) questions.get(i)).answer.equals("6"))
			{
				labels[i] = "F";
			}
			else if (((DaTiQuestion) questions.get(i)).answer.equals("7"))
			{
				labels[i] = "G";
			}
			else if (((DaTiQuestion) questions.get(i)).answer.equals("8"))
			{
				labels[i] = "H";
			}
			else if (((DaTiQuestion) questions.get(i)).answer.equals("9"))
			{
				labels[i] = "I";
			}
			
			System.out.println("xuanxiang::" + labels[i]);
		}
		return labels;
	}

	private String[] buildScores(int group)
	{
		// Picks the score of the chosen option. Answer "2" reads scores[1], which is option B's
		// row, so each entry belongs to the letter that buildAnswerLabels gives at the same index.
		String[] scores = new String[group];
		for (int i = 0; i < group; i++)
		{
			if (((DaTiQuestion) questions.get(i)).answer.equals("1"))
			{
				scores[i] = ((DaTiQuestion) questions.get(i)).scores[0];
			}
			else if (((DaTiQuestion) questions.get(i)).answer.equals("2"))
			{
				scores[i] = ((DaTiQuestion) questions.get(i)).scores[1];
			}
			else if (((DaTiQuestion) questions.get(i)).answer.equals("3"))
			{
				scores[i] = ((DaTiQuestion) questions.get(i)).scores[2];
			}
			else if (((DaTiQuestion) questions.get(i)).answer.equals("4"))
			{
				scores[i] = ((DaTiQuestion) questions.get(i)).scores[3];
			}
			else if (((DaTiQuestion) questions.get(i)).answer.equals("5"))
			{
				scores[i] = ((DaTiQuestion) questions.get(i)).scores[4];
			}
			else if (((DaTiQuestion) questions.get(i)).answer.equals("6"))
			{
				scores[i] = ((DaTiQuestion) questions.get(i)).scores[5];
			}
			else if (((DaTiQuestion) questions.get(i)).answer.equals("7"))
			{
				scores[i] = ((DaTiQuestion) questions.get(i)).scores[6];
			}
			else if (((DaTiQuestion) questions.get(i)).answer.equals("8"))
			{
				scores[i] = ((DaTiQuestion) questions.get(i)).scores[7];
			}
			else if (((DaTiQuestion) questions.get(i)).answer.equals("9"))
			{
				scores[i] = ((DaTiQuestion) questions.get(i)).scores[8];
			}
			
			System.out.println("FENSHU::" + scores[i]);
		}
		return scores;
	}

	// 提交答题结果
	static void submitAnswers(FundDaTiActivity activity)
	{
		// The loading indicator shown here is dismissed by DaTiSubmitListener.onShowStatus.
		activity.showLoading(activity);
		String type = PrefsStore.getString("FXCP_TYPE");
		// The test type is "1" only when the stored FXCP_TYPE is exactly ACOUNT_RISK; an empty or
		// different value sends "3".
		String testType = "3";
		if (!StringUtil.isEmpty(type) && type.equals("ACOUNT_RISK"))
		{
			testType = "1";
		}
		String account = AppContext.getAccountNo(1);
		String userCode = AppContext.getUserCode();
		String accountKey = AppContext.getAccountKey(1);
		short questionCount = (short) activity.groupCodes.size();
		int size = activity.groupCodes.size();
		String[] numbers = new String[size];
		// Question numbers are sent as 1 to n in display order, not the numbers from the source
		// rows. For three questions they are "1","2","3", lined up index by index with the labels
		// and scores.
		for (int i = 0; i < size; i++)
		{
			numbers[i] = "" + (i + 1);
			System.out.println("tihao::" + numbers[i]);
		}
		String[] labels = activity.buildAnswerLabels(activity.groupCodes.size());
		String[] scores = activity.buildScores(activity.groupCodes.size());
		// The activity serves as both the context and the owner that the callback updates when the
		// reply arrives.
		DaTiSubmitListener listener = new DaTiSubmitListener(activity, activity);
		RequestMode mode = RequestMode.normal;
		RiskAnswerMsg msg = new RiskAnswerMsg("fxcs_sttj");
		msg.flag = "Z";
		msg.account = account;
		msg.userCode = userCode;
		msg.accountKey = accountKey;
		msg.questionCount = questionCount;
		msg.questionNumbers = numbers;
		msg.choices = labels;
		msg.scores = scores;
		msg.testType = testType;
		RequestOptions options = RequestOptions.of(8);
		NetRequest request = new NetRequest("fxcs_sttj", mode, msg, options, listener);
		RequestDispatcher.getInstance().submit(request);
	}

	private void printQuestions()
	{
		for (int i = 0; i < questions.size(); i++)
		{
			System.out.println("\n" + ((DaTiQuestion) questions.get(i)).number//题号
					+ ((DaTiQuestion) questions.get(i)).title);//标题
			// 题对应的选项
			for (int j = 0; j < ((DaTiQuestion) questions.get(i)).options.length; j++)
			{
				System.out.println("\n" + ((DaTiQuestion) questions.get(i)).options[j]+":::" + ((DaTiQuestion) questions.get(i)).scores[j]);
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public final void onBackKey() {
		// Back asks before leaving. Confirming finishes the screen through DaTiGiveUpListener,
		// while cancelling only dismisses the dialog and keeps the answers given so far.
		DialogUtil.showConfirm(this, false, "温馨提醒", "您是否放弃测评？",
				"确定", "取消",
				new DaTiGiveUpListener(this), new DaTiCancelListener(this));
		// Empties the shared current-dialog slot, because this confirm dialog is not stored there,
		// unlike the result dialog that the submit listener keeps.
		DialogState.current = null;
	}

	@Override
	public final void finishDirect() {
		super.finishDirect();
	}

	/** One question: its number, title, options with their scores, and the chosen option ("1" = A, "" = none). */
	static final class DaTiQuestion {
		String number;
		String title;
		/**
		 * showQuestion parses this with Integer.parseInt, so it must stay empty or hold a number
		 * from 1 to options.length.
		 */
		String answer = "";
		String[] options;
		String[] scores;

		DaTiQuestion(FundDaTiActivity activity, int optionCount) {
			// Both arrays have one slot per row of the question, so option k and its score share
			// index k.
			options = new String[optionCount];
			scores = new String[optionCount];
		}
	}

	/** Shows question i: its counter, title, options (the chosen one checked) and the finish button on the last. */
	static void showQuestion(FundDaTiActivity activity, int i) {
		// Sets questionIndex before the buttons are rebuilt and rechecked. The option listener,
		// fired by setChecked, then writes the restored answer back into this same question and
		// not the previous one.
		activity.questionIndex = i;
		// Removing the old buttons first keeps child positions equal to option positions for the
		// new question.
		activity.optionGroup.removeAllViews();
		DaTiQuestion q = (DaTiQuestion) activity.questions.get(i);
		activity.indexText.setText("第" + (i + 1) + "/" + activity.groupCodes.size() + "题");
		activity.questionText.setText(q.number + "." + q.title);
		showOptionsOf(activity, i);
		// Restores an earlier choice by checking child answer-1; for answer "3" the third button
		// is checked.
		if (!q.answer.equals("")) {
			((RadioButton) activity.optionGroup.getChildAt(Integer.parseInt(q.answer) - 1)).setChecked(true);
		}
		boolean last = i == activity.questions.size() - 1;
		activity.finishButton.setVisibility(last ? View.VISIBLE : View.GONE);
		activity.nextButton.setVisibility(last ? View.GONE : View.VISIBLE);
	}

	/** The checked option becomes the answer of the question shown ("1" for the first). */
	static final class DaTiOptionChangeListener implements RadioGroup.OnCheckedChangeListener {
		private final FundDaTiActivity activity;

		DaTiOptionChangeListener(FundDaTiActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// A checked id that is not among the group's children gives index -1, which is ignored
			// so that no answer "0" is written.
			int option = group.indexOfChild(group.findViewById(checkedId));
			if (option >= 0) {
				((DaTiQuestion) activity.questions.get(activity.questionIndex)).answer = String.valueOf(option + 1);
			}
		}
	}

	static final class DaTiPrevClickListener implements View.OnClickListener {
		private final FundDaTiActivity activity;

		DaTiPrevClickListener(FundDaTiActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// On the first question this does nothing.
			if (activity.questionIndex > 0) {
				showQuestion(activity, activity.questionIndex - 1);
			}
		}
	}

	/** The next question, once the questions so far are answered. */
	static final class DaTiNextClickListener implements View.OnClickListener {
		private final FundDaTiActivity activity;

		DaTiNextClickListener(FundDaTiActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Moving on requires an answer for the shown question and every earlier one. On the
			// last question a passing check does nothing, since only finish is shown there.
			if (!isAllAnswered(activity, activity.questionIndex + 1)) {
				Toast.makeText(activity, "请选择答案", Toast.LENGTH_SHORT).show();
			} else if (activity.questionIndex < activity.questions.size() - 1) {
				showQuestion(activity, activity.questionIndex + 1);
			}
		}
	}

	/** Sends the answers once every question is answered. */
	static final class DaTiFinishClickListener implements View.OnClickListener {
		private final FundDaTiActivity activity;

		DaTiFinishClickListener(FundDaTiActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (isAllAnswered(activity, activity.questions.size())) {
				submitAnswers(activity);
			} else {
				Toast.makeText(activity, "还有题目未作答", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** The result: the score and risk level the answers earn; "确定" goes back to the fund home. */
	static final class DaTiSubmitListener extends RequestCallback<FundDaTiActivity> {
		DaTiSubmitListener(Activity activity, FundDaTiActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A reply that refused handles stops here, before any cast or update.
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			RiskAnswerMsg result = (RiskAnswerMsg) ptl;
			// The returned level replaces the one in AppContext, where other screens read it, and
			// the result dialog is kept in DialogState.current.
			AppContext.riskLevel = result.riskLevel;
			DialogState.current = DialogUtil.showConfirm(owner, false, "测评结果",
					"您的得分为" + result.totalScore + "分，风险承受能力为：" + result.riskLevelName, "确定", null,
					new DaTiGiveUpListener(owner), null);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** Leaves the questionnaire. */
	static final class DaTiGiveUpListener implements DialogInterface.OnClickListener {
		private final FundDaTiActivity activity;

		DaTiGiveUpListener(FundDaTiActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.finishDirect();
		}
	}

	/** Stays in the questionnaire. */
	static final class DaTiCancelListener implements DialogInterface.OnClickListener {
		DaTiCancelListener(FundDaTiActivity activity) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}
}
