/*
 * Describes the logged-in user. The full constructor sets the identity fields once. Person, post,
 * department, unit, role set, person-type set, skin theme and the default-password flag are
 * attached afterwards through setters.
 */
package space.core.apps.common.bean;

import apps.pojo.Department;
import apps.pojo.Person;
import apps.pojo.Post;
import apps.pojo.SkinTheme;
import apps.pojo.Unit;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Set;

/**
 * 登录用户：保存在 session 属性 appUser 中，登录时由 LoginImpl 生成
 */
public class AppUser implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long userId; // 用户ID
	private Long unitId; // 单位ID
	private Long dcode; // 数据状态码
	private String name; // 姓名
	private String loginName; // 登录名
	private String iconPath; // 头像
	private Timestamp lastLoginTime; // 上次登录时间
	private Person person; // 人员
	private Post post; // 岗位
	private Department department; // 部门
	private Unit unit; // 单位
	private Set<Long> roleSet; // 角色
	private Set<Long> ptypeSet; // 人员类别
	private SkinTheme theme; // 皮肤
	private boolean defaultPasswordFlag; // 是否仍为默认密码

	/**
	 * The no-argument constructor leaves every object field null and the flag false.
	 */
	public AppUser() {
	}

	public AppUser(Long userId, Long unitId, Long dcode, String name, String loginName, String iconPath, Timestamp lastLoginTime) {
		this.userId = userId;
		this.unitId = unitId;
		this.dcode = dcode;
		this.name = name;
		this.loginName = loginName;
		this.iconPath = iconPath;
		this.lastLoginTime = lastLoginTime;
	}

	public Long getUserId() {
		return userId;
	}

	public Long getUnitId() {
		return unitId;
	}

	public String getName() {
		return name;
	}

	public Person getPerson() {
		return person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	public void setPost(Post post) {
		this.post = post;
	}

	public Department getDepartment() {
		return department;
	}

	public void setDepartment(Department department) {
		this.department = department;
	}

	public Unit getUnit() {
		return unit;
	}

	public void setUnit(Unit unit) {
		this.unit = unit;
	}

	/**
	 * Returns the stored set itself, so changes made by the caller show up in this user.
	 */
	public Set<Long> getRoleSet() {
		return roleSet;
	}

	public void setRoleSet(Set<Long> roleSet) {
		this.roleSet = roleSet;
	}

	public void setPtypeSet(Set<Long> ptypeSet) {
		this.ptypeSet = ptypeSet;
	}

	public SkinTheme getTheme() {
		return theme;
	}

	public void setTheme(SkinTheme theme) {
		this.theme = theme;
	}

	public void setDefaultPasswordFlag(boolean defaultPasswordFlag) {
		this.defaultPasswordFlag = defaultPasswordFlag;
	}

	/**
	 * The post id comes from the stored post and is null when no post is set.
	 */
	public Long getPostId() {
		return post == null ? null : post.getPostid();
	}

	/**
	 * The department id is read from the post, not from the department field. It therefore follows
	 * setPost, and it stays null without a post even after setDepartment.
	 */
	public Long getDepartmentId() {
		return post == null ? null : post.getDepartmentid();
	}
}
