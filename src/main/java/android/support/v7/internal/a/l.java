/*
 * Ties a menu and a callback to the owner h. Menu item and mode events go to the callback, and
 * text, custom view and title-optional changes go to the owner's q. c() and d() act only while the
 * owner's a_3 field holds this instance, and c() also nulls the callback and clears a_3.
 */
package android.support.v7.internal.a;

import android.content.Context;
import android.support.v7.internal.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import java.lang.ref.WeakReference;

public class l extends android.support.v7.b.a implements android.support.v7.internal.view.menu.h {

	private final Context b;
	private final MenuBuilder c;
	final h a;
	private android.support.v7.b.b d;
	/**
	 * Weak reference to the custom view, so this instance does not keep the view alive; i()
	 * returns null once the reference is cleared or if no view was ever set.
	 */
	private WeakReference e;

	public l(h owner, Context context,
			android.support.v7.b.b callback) {
		this.a = owner;
		this.b = context;
		this.d = callback;
		this.c = new MenuBuilder(context).a(1);
		// Registers this instance for the menu's item and mode events, which arrive in the two
		// a(MenuBuilder...) methods below.
		this.c.a(this);
	}

	@Override
	public void c() {
		if (this.a.a_3 != this)
			return;
		// When h.b returns true, the callback's a runs at once; otherwise this instance and its
		// callback are stored in the owner's b and c fields instead.
		if (h.b(this.a.D, this.a.E, false)) {
			this.d.a(this);
		} else {
			this.a.b = this;
			this.a.c = this.d;
		}
		// With the callback null, both menu event handlers below return early, and item selection
		// reports false.
		this.d = null;
		this.a.j(false);
		this.a.q.d();

		this.a.p.a().sendAccessibilityEvent(32);
		this.a.n.setHideOnContentScrollEnabled(this.a.d);
		this.a.a_3 = null;
	}

	@Override
	public View i() {
		if (this.e != null) {
			return ((View) this.e.get());
		} else {
			return null;
		}
	}

	@Override
	public Menu b() {
		return this.c;
	}

	@Override
	public MenuInflater a() {
		return new android.support.v7.internal.view.f(this.b);
	}

	@Override
	public CharSequence g() {
		return this.a.q.c();
	}

	@Override
	public CharSequence f() {
		return this.a.q.b();
	}

	@Override
	public void d() {
		if (this.a.a_3 != this)
			return;
		// g and h bracket the callback, and the finally block keeps h running even when the
		// callback throws.
		this.c.g();
		try {

			this.d.b(this, this.c);
		}

		finally {
			this.c.h();
		}
	}

	@Override
	public boolean h() {
		return this.a.q.f();
	}

	@Override
	public void a(View view) {
		this.a.q.a(view);
		this.e = new WeakReference(view);
	}

	@Override
	public void b(int resId) {
		b(this.a.j.getResources().getString(resId));
	}

	@Override
	public void b(CharSequence text) {
		this.a.q.a(text);
	}

	@Override
	public void a(int resId) {
		a(this.a.j.getResources().getString(resId));
	}

	@Override
	public void a(CharSequence text) {
		this.a.q.b(text);
	}

	@Override
	public void a(boolean titleOptional) {
		super.a(titleOptional);
		this.a.q.setTitleOptional(titleOptional);
	}

	public boolean e() {
		this.c.g();
		try {
			boolean bool = this.d.a(this, this.c);
			return bool;
		} finally {
			this.c.h();
		}
	}

	@Override
	public boolean a(MenuBuilder menuBuilder,
			MenuItem menuItem) {
		if (this.d != null) {
			return this.d.a(this, menuItem);
		}
		return false;
	}

	@Override
	public void a(MenuBuilder menuBuilder) {
		if (this.d == null) {
			return;
		}
		d();
		this.a.q.a();
	}
}
