/*
 * Data entity for one exam problem, parsed from and written to XML under the element name
 * ExamProblem. Every field is a plain String with a getter and setter, so XStream maps each child
 * element's text straight to a field with no conversion or check.
 */
package com.talnolix.cif.core.objects.data;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * ExamProblem<br>
 * Exam problem data entity.
 */
@XStreamAlias("ExamProblem")
public class ExamProblem  extends CIFDataEntity {
    /**
     * Taken from the id attribute of the ExamProblem element, not from a child element.
     */
    @XStreamAsAttribute
    private String id;
    /**
     * Fields that look like lists or numbers, such as abilities, knowledgePoints and complexity,
     * are stored as raw text; any splitting or parsing happens elsewhere.
     */
    private  String abilities;
    private  String answer;
    private  String body;
    private  String comment;
    private  String complexity;
    private  String courseId;
    private  String knowledgePoints;
    private  String cognitiveLevel;
    private  String recognizeType;
    private  String type;
    private  String schoolStage;
    private  String subSubjects;
    private  String subjectItems;
    /**
     * Kept as text, so a non-numeric value is accepted as given.
     */
    private  String wordCount;
    /**
     * The XML child element name follows this field name as spelled, so input must use sourse to
     * fill it.
     */
    private String sourse;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAbilities() {
        return abilities;
    }

    public void setAbilities(String abilities) {
        this.abilities = abilities;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getComplexity() {
        return complexity;
    }

    public void setComplexity(String complexity) {
        this.complexity = complexity;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getKnowledgePoints() {
        return knowledgePoints;
    }

    public void setKnowledgePoints(String knowledgePoints) {
        this.knowledgePoints = knowledgePoints;
    }

    public String getCognitiveLevel() {
        return cognitiveLevel;
    }

    public void setCognitiveLevel(String cognitiveLevel) {
        this.cognitiveLevel = cognitiveLevel;
    }

    public String getRecognizeType() {
        return recognizeType;
    }

    public void setRecognizeType(String recognizeType) {
        this.recognizeType = recognizeType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSchoolStage() {
        return schoolStage;
    }

    public void setSchoolStage(String schoolStage) {
        this.schoolStage = schoolStage;
    }

    public String getSubSubjects() {
        return subSubjects;
    }

    public void setSubSubjects(String subSubjects) {
        this.subSubjects = subSubjects;
    }

    public String getSubjectItems() {
        return subjectItems;
    }

    public void setSubjectItems(String subjectItems) {
        this.subjectItems = subjectItems;
    }

    public String getWordCount() {
        return wordCount;
    }

    public void setWordCount(String wordCount) {
        this.wordCount = wordCount;
    }

    public String getSourse() {
        return sourse;
    }

    public void setSourse(String sourse) {
        this.sourse = sourse;
    }
}
