/*
 * Holds one quiz question: its text, four options, the correct answer value, an explanation, the
 * bank name and social fields such as likes, marks, counters and a timestamp. Its two map methods
 * build the Firestore write payload for a new question. Both start the counters at 0, set valid to
 * true and use a server timestamp sentinel. addWithPhoto also carries the photo URL.
 */
package com.minotor.bcdrivingtest.model;

import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.ServerTimestamp;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Question {
	//Basic data for a question
	public String questionId;
	public String question;
	public String option_a;
	public String option_b;
	public String option_c;
	public String option_d;
	public String photoUrl;
	public int rightanswer;
	public String explanation;
	public String qbank_name;

	// Data for social functions
	@ServerTimestamp
	public Date timestamp;
	public String creator_id;
	public int like_number;
	public int comment_number;
	/**
	 * likes and marks start empty, so a new question writes empty maps instead of null.
	 */
	public Map<String, Boolean> likes = new HashMap<>();
	public Map<String, Boolean> marks = new HashMap<>();
	public boolean valid;

	public Question() {
		//Required default Init function
	}

	/**
	 * questionId, photoUrl, timestamp and the social counters are not set by this constructor.
	 */
	public Question(String creator_id, String question, String option_a, String option_b,
						String option_c, String option_d, int rightanswer, String explanation, String qbank_name) {
		this.question = question;
		this.option_a = option_a;
		this.option_b = option_b;
		this.option_c = option_c;
		this.option_d = option_d;
		this.rightanswer = rightanswer;
		this.explanation = explanation;
		this.qbank_name = qbank_name;
		this.creator_id =  creator_id;
	}

	/**
	 * questionId and photoUrl are not written here. Only addWithPhoto includes a photo field.
	 */
	public Map<String, Object> addToFirestoreMap() {
		HashMap<String, Object> resultmap = new HashMap<>();
		resultmap.put("creator_id",creator_id);
		resultmap.put("question",question);
		resultmap.put("option_a",option_a);
		resultmap.put("option_b",option_b);
		resultmap.put("option_c",option_c);
		resultmap.put("option_d",option_d);
		resultmap.put("rightanswer",rightanswer);
		resultmap.put("explanation",explanation);
		resultmap.put("qbank_name",qbank_name);
		// Both counters are written as a literal 0, whatever like_number and comment_number
		// currently hold.
		resultmap.put("like_number", 0);
		resultmap.put("comment_number", 0);
		resultmap.put("likes", likes);
		resultmap.put("marks", marks);
		// FieldValue.serverTimestamp() is a sentinel that Firestore replaces with the server's
		// time when the write is applied.
		resultmap.put("timestamp", FieldValue.serverTimestamp());
		resultmap.put("valid", true);
		return resultmap;
	}

	public Map<String, Object> addWithPhoto() {
		HashMap<String, Object> resultmap = new HashMap<>();
		resultmap.put("creator_id", creator_id);
		resultmap.put("question", question);
		// The photo URL is stored under the lowercase key photourl.
		resultmap.put("photourl", photoUrl);
		resultmap.put("option_a", option_a);
		resultmap.put("option_b", option_b);
		resultmap.put("option_c", option_c);
		resultmap.put("option_d", option_d);
		resultmap.put("rightanswer", rightanswer);
		resultmap.put("explanation", explanation);
		resultmap.put("qbank_name", qbank_name);
		resultmap.put("like_number", 0);
		resultmap.put("comment_number", 0);
		resultmap.put("likes", likes);
		resultmap.put("marks", marks);
		resultmap.put("timestamp", FieldValue.serverTimestamp());
		resultmap.put("valid", true);
		return resultmap;
	}
}
